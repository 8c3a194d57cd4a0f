/*
 * Stores key-value settings in an encrypted preferences file named after this class, protected by
 * a 256-bit GCM master key from the Android keystore. The master key is lazy, but the preferences
 * field is initialised eagerly and reads it, so the key is created and any keystore failure
 * surfaces during construction. Typed getters and setters pass straight to the preferences, while
 * the untyped getData and putData calls always throw.
 */
package com.nordatix.platform.core.datamanagement

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

class SharedPreferenceDataManager(applicationContext: Context) : DataManager {

    /**
     * Master key parameters: usable to encrypt and decrypt, GCM block mode with no padding,
     * 256-bit key size.
     */
    val spec = KeyGenParameterSpec.Builder(
        "_androidx_security_master_key_",
        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
    )
        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
        .setKeySize(256)
        .build()
    val masterKey by lazy { MasterKey.Builder(applicationContext)
        .setKeyGenParameterSpec(spec)
        .build() }

    /**
     * Key names are encrypted deterministically with AES256-SIV so lookups by name still work, and
     * values are encrypted with AES256-GCM.
     */
    private val sharedPreferences: SharedPreferences = try { EncryptedSharedPreferences.create(
        applicationContext,
        javaClass.canonicalName,
        masterKey,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    ) } catch (e: Exception) {
        // Under Robolectric, which has no Android keystore, the same file is kept unencrypted.
        // On a device the failure is passed on to the caller.
        if (Build.FINGERPRINT != "robolectric") throw e
        applicationContext.getSharedPreferences(javaClass.canonicalName, Context.MODE_PRIVATE)
    }

    /**
     * The tag is ignored; every tag maps to this one preferences file.
     */
    override fun of(tag: String): DataManager {
        return this
    }

    override fun getData(key: Any): Any? {
        // Only the typed accessors are supported; untyped access fails at runtime.
        throw RuntimeException("This Operation Not supported in SharedPreference")
    }

    override fun putData(key: Any, value: Any) {
        throw RuntimeException("This Operation Not supported in SharedPreference")
    }

    override fun hasKey(key: Any): Boolean {
        // Non-string keys are looked up by their toString text.
        return sharedPreferences.contains(key.toString())
    }

    override fun getString(key: String, defaultValue: String?): String? {
        return sharedPreferences.getString(key, defaultValue)
    }

    override fun putString(key: String, value: String) {
        // apply updates the in-memory values at once and writes to disk asynchronously, so a crash
        // right afterwards may lose the write.
        sharedPreferences.edit().putString(key, value).apply()
    }

    override fun getData(key: String): Any? {
        throw NotImplementedError("putData() not supported in SharedPreference Type")
    }

    override fun putData(key: String, value: Any) {
        throw NotImplementedError("putData() not supported in SharedPreference Type")

    }

    override fun putBoolean(key: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).apply()

    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, defaultValue)
    }

    override fun putInt(key: String, value: Int) {
        sharedPreferences.edit().putInt(key, value).apply()
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return sharedPreferences.getInt(key, defaultValue)
    }

    override fun putFloat(key: String, value: Float) {
        sharedPreferences.edit().putFloat(key, value).apply()

    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        return sharedPreferences.getFloat(key, defaultValue)
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return sharedPreferences.getLong(key, defaultValue)
    }

    override fun removeAllKeys() {
        // Clears every entry in this file, not only the keys of one tag.
        sharedPreferences.edit().clear().apply()
    }

    override fun removeKey(key: String) {
        sharedPreferences.edit().remove(key).apply()
    }

    override fun putLong(key: String, value: Long) {
        sharedPreferences.edit().putLong(key, value).apply()
    }
}
