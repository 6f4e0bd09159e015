package com.solvedex.core.storage

import android.content.SharedPreferences
import android.util.Base64
import com.solvedex.core.crypto.Salsa20
import com.solvedex.core.crypto.StreamCipher
import java.net.URLDecoder
import java.net.URLEncoder

class ObfuscatePlayerPrefs(val sharedPref: SharedPreferences) :
  UserPreferences {
  private val obfuscator = Obfuscator()

  override fun setString(key: String, value: String) {
    val editor = sharedPref.edit()
    editor.putString(obfuscator.encrypt(key), obfuscator.encrypt(value))
    // commit writes synchronously and blocks the calling thread until the file is written.
    editor.commit()
  }

  override fun getString(key: String, defaultValue: String): String {
    // The key is encrypted again to rebuild the same stored name. A missing entry yields
    // defaultValue, and so does a null from decrypt.
    return sharedPref.getString(obfuscator.encrypt(key), null)?.let { obfuscator.decrypt(it) } ?: defaultValue
  }

  override fun setInt(key: String, value: Int) {
    setString(key, value.toString())
  }

  override fun getInt(key: String, defaultValue: Int): Int {
    return try {
      Integer.parseInt(getString(key))
    } catch (t: Throwable) {
      defaultValue
    }
  }

  override fun setFloat(key: String, value: Float) {
    setString(key, value.toString())
  }

  override fun getFloat(key: String, defaultValue: Float): Float {
    return try {
      java.lang.Float.parseFloat(getString(key))
    } catch (t: Throwable) {
      defaultValue
    }
  }

  override fun remove(key: String) {
    val editor = sharedPref.edit()
    editor.remove(obfuscator.encrypt(key))
    editor.commit()
  }

  override fun contain(key: String): Boolean {
      return sharedPref.contains(obfuscator.encrypt(key))
  }

  override fun clear() {
    val editor = sharedPref.edit()
    editor.clear()
    editor.commit()
  }

  class Obfuscator {
    // Placeholder key material
    private val iv = ByteArray(8)
    private val key = ByteArray(32)
    /**
     * Encrypts a string with Salsa20 and returns the result Base64- and URL-encoded.
     */
    fun encrypt(data: String): String {
      val cipher: StreamCipher = Salsa20()
      cipher.engineInitEncrypt(key, iv)
      val dataBytes = data.toByteArray()
      dataBytes.let {
        // Base64 output can contain +, / and =, so URL-encoding turns "a+b=" into "a%2Bb%3D".
        return URLEncoder.encode(
          Base64.encodeToString(
            cipher.crypt(dataBytes, 0, dataBytes.size),
            Base64.NO_WRAP
          ),
          "UTF-8"
        )
      }
    }
    /**
     * Reverses [encrypt]: URL-decodes, Base64-decodes and decrypts the data.
     * Returns null if the cipher yields no output.
     */
    fun decrypt(data: String): String? {
      // A fresh cipher restarts the Salsa20 keystream, so XORing with the same key and iv again
      // restores the bytes encrypt produced.
      val cipher: StreamCipher = Salsa20()
      cipher.engineInitEncrypt(key, iv)
      val dataBytes = Base64.decode(URLDecoder.decode(data, "UTF-8"), Base64.NO_WRAP)
      cipher.crypt(dataBytes, 0, dataBytes.size)?.let {
        return String(it)
      }
      return null
    }
  }
}
