package ai.seven.setmesa.impressao

/** Impressora Bluetooth já pareada no aparelho, pronta para escolher na tela. */
data class ImpressoraPareada(
    val nome: String,
    val mac: String
)
