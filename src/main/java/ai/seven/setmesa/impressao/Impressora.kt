package ai.seven.setmesa.impressao

import android.content.Context

/**
 * A porta única para conversar com a impressora.
 *
 * Decide o caminho (rede ou Bluetooth) pelo destino salvo no pedido.
 */
object Impressora {

    /** Imprime [dados] no [destino]. */
    suspend fun imprimir(contexto: Context, destino: String, dados: ByteArray): ResultadoImpressao {
        // Both imprimir and descrever trim the same way, so the text shown matches the route
        // actually taken.
        val alvo = destino.trim()
        if (alvo.isBlank()) {
            return ResultadoImpressao.Falha("Nenhuma impressora escolhida. Vá em Administração > Impressoras.")
        }
        // Anything not recognized as a network address is treated as a Bluetooth device name.
        return if (ImpressoraRede.ehEnderecoDeRede(alvo)) {
            ImpressoraRede.imprimir(alvo, dados)
        } else {
            ImpressoraBluetooth.imprimir(contexto, alvo, dados)
        }
    }

    /**
     * Nome curto do caminho da impressora para exibir na tela
     * ("rede · 192.168.0.200" ou "Bluetooth · EPSON TM-T20").
     */
    fun descrever(destino: String): String {
        val alvo = destino.trim()
        return when {
            alvo.isBlank() -> "nenhuma impressora"
            ImpressoraRede.ehEnderecoDeRede(alvo) -> "rede · $alvo"
            else -> "Bluetooth · $alvo"
        }
    }
}
