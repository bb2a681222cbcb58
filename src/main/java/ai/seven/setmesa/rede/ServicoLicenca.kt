package ai.seven.setmesa.rede

import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLEncoder
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Fala com o servidor de licença (endpoint /licenca).
 *
 * Usa HttpURLConnection (rede nativa do Android) — sem biblioteca extra.
 */
object ServicoLicenca {

    /** Resposta do servidor já separada em campos. */
    data class Resposta(
        val creditos: Long,
        val plano: String,
        val mensagem: String,
        val bloqueadoPeloServidor: Boolean
    )

    sealed class Resultado {
        data class Sucesso(val resposta: Resposta) : Resultado()
        /** Sem internet, servidor fora do ar, ou resposta inesperada. */
        data class Falha(val mensagem: String) : Resultado()
    }

    // Tempo limite de conexão e de leitura.
    private const val TEMPO_LIMITE_SEGUNDOS = 15L

    /**
     * Consulta o saldo/o estado do aparelho no servidor.
     *
     * - [servidor]: endereço base do servidor de licença.
     * - [instalacaoId]: a identificação deste aparelho.
     * - [vendasConsumidas]: total de vendas enviado ao servidor.
     * - [versaoApp]: versão do app enviada ao servidor.
     *
     * Roda em Dispatchers.IO.
     */
    suspend fun consultar(
        servidor: String,
        instalacaoId: String,
        vendasConsumidas: Long = 0,
        versaoApp: String = ""
    ): Resultado = withContext(Dispatchers.IO) {
        // Blank inputs fail here, before any connection is opened, so the finally block has
        // nothing to disconnect.
        if (servidor.isBlank())
            return@withContext Resultado.Falha("Servidor de licença ainda não configurado. Fale com o suporte.")
        if (instalacaoId.isBlank())
            return@withContext Resultado.Falha("Este aparelho ainda não tem identificação.")

        var conexao: HttpURLConnection? = null
        try {
            // Trimming trailing slashes keeps a base ending in "/" from producing "//licenca".
            val endereco = servidor.trimEnd('/') +
                "/licenca?instalacao=" + instalacaoId +
                "&vendas=" + vendasConsumidas +
                "&versao=" + URLEncoder.encode(versaoApp, "UTF-8")

            conexao = (URL(endereco).openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                // 15 seconds becomes 15000 ms, which fits the Int these setters take.
                connectTimeout = TimeUnit.SECONDS.toMillis(TEMPO_LIMITE_SEGUNDOS).toInt()
                readTimeout = TimeUnit.SECONDS.toMillis(TEMPO_LIMITE_SEGUNDOS).toInt()
                setRequestProperty("Accept", "application/json")
            }

            val codigo = conexao.responseCode
            if (codigo != HttpURLConnection.HTTP_OK) {
                // Only 404 gets its own message. Every other code but 200, including other 2xx
                // codes, is reported as an error with its number.
                return@withContext when (codigo) {
                    HttpURLConnection.HTTP_NOT_FOUND ->
                        Resultado.Falha("Este aparelho ainda não está cadastrado. Mande seu código para o suporte.")
                    else ->
                        Resultado.Falha("O servidor respondeu com erro $codigo. Tente de novo.")
                }
            }

            // A body that is not a JSON object makes JSONObject throw, which falls into the
            // generic Exception branch below.
            val corpo = conexao.inputStream.bufferedReader().use { it.readText() }
            val json = JSONObject(corpo)
            // Missing fields fall back to 0 credits, an empty plan and message, and not blocked.
            Resultado.Sucesso(
                Resposta(
                    creditos = json.optLong("creditos", 0),
                    plano = json.optString("plano", ""),
                    mensagem = json.optString("mensagem", ""),
                    bloqueadoPeloServidor = json.optBoolean("bloqueado", false)
                )
            )
        } catch (e: UnknownHostException) {
            // These specific catches must stay above the generic Exception catch, or they would
            // never be reached.
            Resultado.Falha("Sem internet agora. Tente quando pegar sinal — o app continua funcionando.")
        } catch (e: SocketTimeoutException) {
            Resultado.Falha("O servidor demorou para responder. Tente de novo.")
        } catch (e: Exception) {
            Resultado.Falha("Não consegui falar com o servidor: ${e.message ?: "erro desconhecido"}")
        } finally {
            // Runs on every path, including the early return for a non-200 code.
            conexao?.disconnect()
        }
    }

    /**
     * Gera a identificação deste aparelho — 8 caracteres, curta para ditar ao suporte.
     */
    fun novoIdDeInstalacao(): String {
        // Sem caracteres ambíguos (sem O/0, I/1) para ditar sem erro.
        val alfabeto = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        // 32 symbols in 8 positions give 32^8 = 2^40, about 1.1 trillion possible ids.
        return (1..8).map { alfabeto.random() }.joinToString("")
    }
}
