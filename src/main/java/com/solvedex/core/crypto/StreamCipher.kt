package com.solvedex.core.crypto

/**
 * A stream cipher: set up once with a key and IV, then each call XORs the data with the next part
 * of the keystream.
 */
interface StreamCipher {
    /**
     * Must run before crypt. Later crypt calls continue one keystream in order.
     */
    fun engineInitEncrypt(key: ByteArray, iv: ByteArray)
    fun crypt(data: ByteArray, offset: Int, length: Int): ByteArray?
}
