/*
 * Shows a bottom-anchored toast, kept as one static instance, announcing a day or night push
 * agreement with the current time. Open creates the instance, inflates its layout and slides it
 * in. Calls made while an instance is alive go to reloadContent, which queues the text during the
 * in phase or restarts the slide-in during the out phase. After sliding in, the toast waits 1000
 * ms, shows each queued text for 800 ms and slides out. It then hides, clears _instance and
 * detaches itself 100 ms later.
 */
package com.melletia.plugin.provisioning.terms;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melletia.plugin.R;
import com.melletia.plugin.base.CurrentActivity;
import com.melletia.plugin.localization.Localization;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;

public class TermsToastView extends RelativeLayout {
	private static int IN_ANIMATION_NONE = 1;
	private static int IN_ANIMATION_START = 1;
	public static int IN_ANIMATION_END = 2;
	private static int OUT_ANIMATION_START = 3;
	private static int OUT_ANIMATION_END = 4;
	/**
	 * Set to in-start by startInAnimation, in-end when the slide-in ends, out-start when the
	 * slide-out begins and out-end when it finishes. reloadContent branches on it.
	 */
	private int _state;
	private Handler _delayHandler;
	private Handler _closeHandler;
	/**
	 * Texts that arrived while the toast was sliding in or showing; each is shown in turn before
	 * the slide-out.
	 */
	private Queue<String> _queueDisplayText = new LinkedList<String>();
	public static TermsToastView _instance;

	/**
	 * Only "day" and "night" show a toast, with {0} in the localized text replaced by the current
	 * time as yyyy-MM-dd HH:mm:ss. "all" and other types show nothing.
	 */
	public static void OpenWithType(String termsType) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date nowDate = new Date(System.currentTimeMillis());

		if (termsType.equalsIgnoreCase("day")) {
			Open(Localization.get("$devplaysdk.terms.dayPushAgreement").replace("{0}", dateFormat.format(nowDate)));
		} else if (termsType.equalsIgnoreCase("night")) {
			Open(Localization.get("$devplaysdk.terms.nightPushAgreement").replace("{0}", dateFormat.format(nowDate)));

		} else if (termsType.equalsIgnoreCase("all")) {
		}

	}

	private static void Open(String content) {
		// A live instance, even one sliding out, takes the new text through reloadContent instead
		// of adding a second overlay.
		if (_instance == null) {
			_instance = new TermsToastView(CurrentActivity.get());
			_instance.initLayout();

			Activity activity = CurrentActivity.get();
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			activity.addContentView(_instance, params);
			_instance.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			_instance.setContent(content);
			_instance.startInAnimation();

		} else {
			_instance.reloadContent(content);
		}

	}

	public TermsToastView(Context context) {
		super(context);
	}

	private void initLayout() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.solvedex_tos_toast_view, this);

	}

	private void startInAnimation() {
		_state = IN_ANIMATION_START;
		AnimationSet animationSet = new AnimationSet(true);

		// Slides up from 100 px below while fading in over 200 ms, and fill-after keeps the end
		// position. The end of the slide starts the 1000 ms display timer.
		Animation translateAnimation = new TranslateAnimation(0, 0, 100, 0);
		translateAnimation.setDuration(200);
		translateAnimation.setFillAfter(true);
		translateAnimation.setFillEnabled(true);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				_state = IN_ANIMATION_END;
				startOutAnimationAfterMilliSec(1000);
			}
		});

		Animation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(200);

		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);

		startAnimation(animationSet);
	}

	private void setContent(String content) {
		TextView content_textView = findViewById(R.id.text_content);
		content_textView.setText(content);
	}

	/**
	 * Builds the slide-out first and posts it behind a timer, so each queued text extends the
	 * stay. Example: with two texts queued during the slide-in, the toast shows three texts for
	 * 1000, 800 and 800 ms before sliding out.
	 */
	private void startOutAnimationAfterMilliSec(int delayTime) {
		// prepare for Out Animation
		final AnimationSet outAnimationSet = new AnimationSet(true);
		Animation translateAnimation = new TranslateAnimation(0, 0, 0, 100);
		translateAnimation.setDuration(200);
		translateAnimation.setFillAfter(true);
		translateAnimation.setFillEnabled(true);
		final TermsToastView toastView = this;
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				_delayHandler = null;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The view is hidden here and detached only after closeAfterTick's 100 ms delay.
				_state = OUT_ANIMATION_END;
				toastView.setVisibility(GONE);

				closeAfterTick();
			}
		});

		Animation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(200);

		outAnimationSet.addAnimation(translateAnimation);
		outAnimationSet.addAnimation(alphaAnimation);
		outAnimationSet.setRepeatMode(0);
		outAnimationSet.setRepeatCount(0);

		_delayHandler = new Handler();
		_delayHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 큐에 있으면 다음 문구를 표시하고 다음 타이머를 800으로 호출
				if (_queueDisplayText.isEmpty()) {
					_state = OUT_ANIMATION_START;
					startAnimation(outAnimationSet);
				} else {
					displayQueueText();
					startOutAnimationAfterMilliSec(800);
				}
			}
		}, delayTime);

	}

	/**
	 * Any pending removal is cancelled first. During the slide-out the running animation is
	 * dropped and the toast slides in again with the new text. During the slide-in or display, the
	 * text waits in the queue.
	 */
	private void reloadContent(String content) {
		if (_closeHandler != null) {
			_closeHandler.removeCallbacksAndMessages(null);
			_closeHandler = null;
		}

		if (_state == OUT_ANIMATION_START || _state == OUT_ANIMATION_END) {
			this.clearAnimation();
			setContent(content);
			startInAnimation();
		} else if (_state == IN_ANIMATION_START || _state == IN_ANIMATION_END) {
			_queueDisplayText.add(content);
		}

	}

	private void displayQueueText() {
		if (!_queueDisplayText.isEmpty()) {
			String content = _queueDisplayText.poll();
			setContent(content);
		}
	}

	/**
	 * Clearing _instance at once makes the next Open build a new toast. This one is detached from
	 * its parent 100 ms later, on the current thread's looper.
	 */
	private void closeAfterTick() {
		_instance = null;
		final TermsToastView toastView = this;
		_closeHandler = new Handler();
		_closeHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				toastView.removeAllViews();
				((ViewGroup) toastView.getParent()).removeView(toastView);

				_closeHandler = null;
			}
		}, 100);
	}

}
