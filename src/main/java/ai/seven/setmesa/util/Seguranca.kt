package ai.seven.setmesa.util

import java.security.MessageDigest

/** Hash SHA-256 da senha (sem espaços nas pontas) com um "tempero" fixo. */
object Seguranca {
    private const val TEMPERO = "setmesa-v1"

    fun hash(senha: String): String {
        val md = MessageDigest.getInstance("SHA-256")
        return md.digest((TEMPERO + senha.trim()).toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }

    fun confere(senhaDigitada: String, hashGuardado: String): Boolean =
        hash(senhaDigitada) == hashGuardado
}
