package net.talveren.devplaywebview;

/* ********************************************************
 * Class Comment
 * interface for solvedex webview component
 * ******************************************************** */
interface ISolveDexWebViewDelegate {

  // User Interface Events
  void callFromJS(String url);
  /**
   * Each callback receives a single string, so any structured data has to be encoded into it by
   * the caller.
   */
  void callOnLoaded(String url);
  void callOnError(String extra);
  void callOnResponse(String response);
  void callOnClose();

}
