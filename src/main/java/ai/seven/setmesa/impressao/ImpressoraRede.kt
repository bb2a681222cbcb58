package ai.seven.setmesa.impressao

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.ConnectException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Impressão direta via rede local (TCP/IP, porta 9100) para impressoras térmicas
 * ligadas na rede.
 *
 * Este objeto só lida com a mecânica do socket; quem chama decide o destino,
 * usando [ehEnderecoDeRede] para distinguir rede de MAC Bluetooth.
 */
object ImpressoraRede {

    /** Porta raw usada quando o destino não traz porta. */
    const val PORTA_PADRAO = 9100

    /**
     * true somente se o destino parece um endereço de rede — IPv4/hostname, opcionalmente
     * com `:porta`. Um MAC Bluetooth (`AA:BB:CC:DD:EE:FF`) nunca cai nisso.
     */
    fun ehEnderecoDeRede(destino: String): Boolean {
        val limpo = destino.trim()
        // Blank input is never a network address.
        if (limpo.isBlank()) return false
        // Endereço de MAC é sempre Bluetooth.
        val pareceMac = limpo.matches(Regex("^([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}$"))
        // A colon-separated MAC also contains ':', so it must be excluded before the colon test
        // below.
        if (pareceMac) return false
        // É rede se tem ponto (IPv4 / hostname.dominio) ou dois-pontos (IP:porta, IPv6).
        return limpo.contains('.') || limpo.contains(':')
    }

    /** Separa `host[:porta]` em (host, porta); sem porta (ou inválida) assume 9100. */
    private fun separar(destino: String): Pair<String, Int> {
        val limpo = destino.trim()
        val corte = limpo.lastIndexOf(':')
        // Only the last colon splits. Requiring corte > 0 keeps a leading colon from producing an
        // empty host.
        if (corte > 0) {
            val porta = limpo.substring(corte + 1).toIntOrNull()
            if (porta != null && porta in 1..65535) {
                return Pair(limpo.substring(0, corte), porta)
            }
        }
        return Pair(limpo, PORTA_PADRAO)
    }

    /**
     * Envia [dados] (bytes ESC/POS) à térmica em [destino] (`203.0.113.10` ou
     * `...:9600`). Falhas esperadas (rede fora, host morto, térmica desligada) viram
     * [ResultadoImpressao.Falha] em português claro. Roda em IO.
     */
    suspend fun imprimir(destino: String, dados: ByteArray): ResultadoImpressao =
        withContext(Dispatchers.IO) {
            val (host, porta) = separar(destino)
            if (host.isBlank()) {
                return@withContext ResultadoImpressao.Falha("Endereço de impressora vazio.")
            }

            var socket: Socket? = null
            try {
                socket = Socket()
                // The connect timeout is 4000 ms. soTimeout bounds reads at 5000 ms.
                socket.connect(InetSocketAddress(host, porta), 4000)
                socket.soTimeout = 5000
                // Disables Nagle so each flushed chunk goes out immediately.
                socket.tcpNoDelay = true

                val fluxo = socket.getOutputStream()
                val pedaco = 1024
                var posicao = 0
                while (posicao < dados.size) {
                    val tamanho = minOf(pedaco, dados.size - posicao)
                    fluxo.write(dados, posicao, tamanho)
                    fluxo.flush()
                    posicao += tamanho
                }
                // Pausa para a térmica absorver o buffer antes de fechar o socket.
                Thread.sleep(300)
                // The value of the try expression is the result. Finally only closes the socket
                // and does not change it.
                ResultadoImpressao.Sucesso
            } catch (e: SocketTimeoutException) {
                // The first matching catch wins. These three subclasses of IOException must stay
                // above the generic IOException handler.
                ResultadoImpressao.Falha(
                    "A impressora $host não respondeu. Confira se ela está ligada e na mesma rede."
                )
            } catch (e: ConnectException) {
                ResultadoImpressao.Falha(
                    "Não consegui conectar em $host:$porta. Confira o endereço e a rede."
                )
            } catch (e: UnknownHostException) {
                ResultadoImpressao.Falha("Endereço não encontrado: $host")
            } catch (e: IOException) {
                ResultadoImpressao.Falha(
                    "Falha ao imprimir: ${e.message ?: "conexão perdida"}. Confira papel e rede."
                )
            } catch (e: Exception) {
                ResultadoImpressao.Falha("Erro inesperado na impressão de rede: ${e.message}")
            } finally {
                try { socket?.close() } catch (_: IOException) { /* já fechado */ }
            }
        }
}
