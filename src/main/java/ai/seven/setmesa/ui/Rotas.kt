/*
 * Compile-time string constants that name the nine navigation routes the UI uses.
 */
package ai.seven.setmesa.ui

/** Rotas de navegação usadas na UI. */
object Rotas {
    const val LOGIN = "login"
    const val SALAO = "salao"
    const val COMANDA = "comanda"
    const val CONTA = "conta"
    const val CAIXA = "caixa"
    const val FILA = "fila"
    const val PREPARO = "preparo"
    const val BALCAO = "balcao"
    const val ADMIN = "admin"
}
