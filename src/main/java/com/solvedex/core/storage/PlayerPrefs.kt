package com.solvedex.core.storage

import android.content.Context
import android.content.SharedPreferences

class PlayerPrefs(context: Context) {
  companion object {
    val NORMAL = Option.NORMAL
    val OBFUSCATE = Option.OBFUSCATE

    @Volatile
    private var instance: PlayerPrefs? = null

    fun initialize(context: Context): PlayerPrefs {
      // Double-checked locking: the volatile field gives a lock-free fast path, and the second
      // check inside the lock stops two threads from building two instances. Later calls return
      // the existing instance and ignore their context.
      return instance ?: synchronized(PlayerPrefs::class.java) {
        instance ?: PlayerPrefs(context).also { instance = it }
      }
    }

    fun getInstance(): PlayerPrefs {
      return instance ?: throw IllegalStateException("PlayerPrefs is null")
    }
  }

  /**
   * For package com.example the file is com.example.v2.playerprefs, private to the app.
   */
  private val sharedPreferences: SharedPreferences = context.getSharedPreferences(context.packageName + ".v2.playerprefs", Context.MODE_PRIVATE)

  private val normal: UserPreferences = NormalPlayerPrefs(sharedPreferences)
  private val obfuscate: UserPreferences = ObfuscatePlayerPrefs(sharedPreferences)

  enum class Option {
    NORMAL,
    OBFUSCATE
  }

  fun setString(key: String, value: String, option: Option = OBFUSCATE) {
    when (option) {
      Option.NORMAL -> normal.setString(key, value)
      Option.OBFUSCATE -> obfuscate.setString(key, value)
    }
  }

  fun getString(key: String, defaultValue: String = "", option: Option = OBFUSCATE): String {
    return when (option) {
      Option.NORMAL -> normal.getString(key, defaultValue)
      Option.OBFUSCATE -> obfuscate.getString(key, defaultValue)
    }
  }

  fun setInt(key: String, value: Int, option: Option = OBFUSCATE) {
    when (option) {
      Option.NORMAL -> normal.setInt(key, value)
      Option.OBFUSCATE -> obfuscate.setInt(key, value)
    }
  }

  /**
   * Without a defaultValue, a missing or unparsable entry reads as 0.
   */
  fun getInt(key: String, defaultValue: Int = 0, option: Option = OBFUSCATE): Int {
    return when (option) {
      Option.NORMAL -> normal.getInt(key, defaultValue)
      Option.OBFUSCATE -> obfuscate.getInt(key, defaultValue)
    }
  }

  fun setFloat(key: String, value: Float, option: Option = OBFUSCATE) {
    when (option) {
      Option.NORMAL -> normal.setFloat(key, value)
      Option.OBFUSCATE -> obfuscate.setFloat(key, value)
    }
  }

  /**
   * Without a defaultValue, a missing or unparsable entry reads as 0f.
   */
  fun getFloat(key: String, defaultValue: Float = 0f, option: Option = OBFUSCATE): Float {
    return when (option) {
      Option.NORMAL -> normal.getFloat(key, defaultValue)
      Option.OBFUSCATE -> obfuscate.getFloat(key, defaultValue)
    }
  }

  fun remove(key: String, option: Option = OBFUSCATE) {
    when (option) {
      Option.NORMAL -> normal.remove(key)
      Option.OBFUSCATE -> obfuscate.remove(key)
    }
  }

  fun contain(key: String, option: Option = OBFUSCATE): Boolean {
    return when (option) {
      Option.NORMAL -> normal.contain(key)
      Option.OBFUSCATE -> obfuscate.contain(key)
    }
  }

  /**
   * Each wrapper clears the same shared file, so entries from both modes are removed.
   */
  fun clear() {
      obfuscate.clear()
      normal.clear()
  }

  fun count(): Int {
    // This counts every entry in the file, regardless of which mode wrote it.
    return sharedPreferences.all.values.size
  }
}
