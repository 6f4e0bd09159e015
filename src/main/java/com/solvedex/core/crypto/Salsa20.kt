package com.solvedex.core.crypto

import org.bouncycastle.crypto.engines.Salsa20Engine
import org.bouncycastle.crypto.params.KeyParameter
import org.bouncycastle.crypto.params.ParametersWithIV

/**
 * Salsa20 (20 rounds, 8-byte IV), the encoding of the stored PlayerPrefs data, on BouncyCastle's
 * engine.
 */
class Salsa20 : StreamCipher {
    private val engine = Salsa20Engine()

    /**
     * Encrypting and decrypting are the same XOR, so this also sets up decoding.
     */
    override fun engineInitEncrypt(key: ByteArray, iv: ByteArray) {
        engine.init(true, ParametersWithIV(KeyParameter(key), iv))
    }

    override fun crypt(data: ByteArray, offset: Int, length: Int): ByteArray? {
        // Returns a new array of exactly length bytes and leaves the input untouched. The
        // keystream carries on across calls.
        val out = ByteArray(length)
        engine.processBytes(data, offset, length, out, 0)
        return out
    }
}
