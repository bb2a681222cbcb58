package ai.seven.setmesa.impressao

/** Resultado da tentativa de impressão (via Bluetooth ou rede). */
sealed class ResultadoImpressao {
    /**
     * Sucesso is a single shared instance, so it can be checked with is or ==.
     */
    object Sucesso : ResultadoImpressao()
    /**
     * mensagem is shown to the user as is.
     */
    data class Falha(val mensagem: String) : ResultadoImpressao()
}
