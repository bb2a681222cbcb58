/*
 * Hashes passwords with PBKDF2-SHA256 and a fresh salt, and checks typed passwords against those
 * records or against older salt-free SHA-256 digests. hash() joins the count, salt and key with
 * '$'. confere() rebuilds that string from the stored parts and compares bytes. Both trim the
 * password.
 */
package ai.seven.setmesa.util

import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/**
 * Hash PBKDF2-SHA256 da senha (sem espaços nas pontas) com um sal aleatório por senha, gravado
 * como "pbkdf2$iterações$sal$hash". Hashes SHA-256 com o "tempero" fixo, gravados antes, ainda
 * conferem.
 */
object Seguranca {
    private const val TEMPERO = "setmesa-v1"
    private const val ITERACOES = 120_000

    fun hash(senha: String): String {
        val sal = ByteArray(16).also { SecureRandom().nextBytes(it) }
        return "pbkdf2$$ITERACOES$${hex(sal)}$${hex(derivar(senha, sal, ITERACOES))}"
    }

    fun confere(senhaDigitada: String, hashGuardado: String): Boolean {
        val partes = hashGuardado.split('$')
        // Four '$' parts led by "pbkdf2" reuse their stored count and salt. Anything else is
        // hashed as a legacy digest of the fixed prefix plus the trimmed password.
        val calculado = if (partes.size == 4 && partes[0] == "pbkdf2") {
            // Every two hex digits become one byte, so 32 characters give back the 16-byte salt.
            val sal = partes[2].chunked(2).map { it.toInt(16).toByte() }.toByteArray()
            "pbkdf2$${partes[1]}$${partes[2]}$${hex(derivar(senhaDigitada, sal, partes[1].toInt()))}"
        } else {
            hex(MessageDigest.getInstance("SHA-256").digest((TEMPERO + senhaDigitada.trim()).toByteArray(Charsets.UTF_8)))
        }
        return MessageDigest.isEqual(calculado.toByteArray(), hashGuardado.toByteArray())
    }

    /**
     * The 256-bit key gives 32 bytes, so 64 hex characters.
     */
    private fun derivar(senha: String, sal: ByteArray, iteracoes: Int): ByteArray =
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(senha.trim().toCharArray(), sal, iteracoes, 256)).encoded

    /**
     * A negative byte formats as its unsigned value, so -1 gives "ff".
     */
    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }
}
