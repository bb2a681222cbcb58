package ai.seven.setmesa.rede.central

import ai.seven.setmesa.dados.Cargo
import ai.seven.setmesa.dados.Categoria
import ai.seven.setmesa.dados.Funcionario
import ai.seven.setmesa.dados.ItemCardapio
import ai.seven.setmesa.dados.Mesa
import ai.seven.setmesa.dados.Repositorio
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL

/**
 * Cliente HTTP/JSON do SET Mesa em modo cliente (terminal ligado à central do restaurante).
 * HttpURLConnection puro.
 */
object ClienteCentral {

    /**
     * Connect timeout for both calls, and also the read timeout of /ping.
     */
    private const val ESPERA_MS = 3_000

    /** Tempo de leitura do GET /casa. */
    private const val ESPERA_CASA_MS = 10_000

    /**
     * Result of testar: the house name and version reported by the central, or the reason for
     * failure.
     */
    sealed class Resultado {
        data class Sucesso(val casa: String, val versao: String) : Resultado()
        data class Falha(val mensagem: String) : Resultado()
    }

    /** Convite lido do QR ou montado em texto. */
    data class Convite(val endereco: String, val chave: String)

    /** Monta o texto do convite: setmesa://HOST:PORTA/CHAVE. */
    fun montarConvite(endereco: String, chave: String): String =
        "setmesa://${arrumarEndereco(endereco)}/$chave"

    /**
     * Lê um convite: aceita o formato setmesa:// (com chave) ou um endereço solto
     * (sem chave).
     */
    fun lerConvite(texto: String): Convite? {
        val limpo = texto.trim()
        if (limpo.isEmpty()) return null
        if (!limpo.startsWith("setmesa://", ignoreCase = true)) {
            val endereco = arrumarEndereco(limpo)
            return if (endereco.isNotBlank()) Convite(endereco, "") else null
        }
        val corpo = limpo.substring("setmesa://".length)
        val endereco = arrumarEndereco(corpo.substringBefore('/'))
        // With no '/' after the host, substringAfter returns the given default "", so the key
        // comes out empty instead of repeating the host.
        val chave = corpo.substringAfter('/', "").trim()
        return if (endereco.isNotBlank()) Convite(endereco, chave) else null
    }

    /** Normaliza o endereço digitado: tira http(s):// e a barra final, põe a porta se faltar. */
    fun arrumarEndereco(digitado: String): String {
        var alvo = digitado.trim()
        if (alvo.isEmpty()) return ""
        alvo = alvo.removePrefix("http://").removePrefix("https://").trimEnd('/')
        // The default port is only appended when there is no ':' at all. "caixa" becomes
        // "caixa:PORTA", while "caixa:9000" stays unchanged.
        if (':' !in alvo) alvo = "$alvo:${ServidorCentral.PORTA}"
        return alvo
    }

    /** Bate em GET /ping e devolve nome da casa + versão, ou o motivo amigável da falha. */
    suspend fun testar(endereco: String): Resultado = withContext(Dispatchers.IO) {
        val alvo = arrumarEndereco(endereco)
        if (alvo.isBlank()) {
            return@withContext Resultado.Falha("Digite o endereço da central.")
        }
        // Kept nullable outside the try so the finally block can disconnect even when the failure
        // happens before the connection is assigned.
        var conexao: HttpURLConnection? = null
        try {
            val url = URL("http://$alvo/ping")
            conexao = (url.openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = ESPERA_MS
                readTimeout = ESPERA_MS
                useCaches = false
            }
            // Reading responseCode is what actually sends the request, so the timeouts above apply
            // from here on.
            val codigo = conexao.responseCode
            if (codigo != HttpURLConnection.HTTP_OK) {
                return@withContext Resultado.Falha("A central respondeu $codigo. Confira o endereço.")
            }
            val texto = conexao.inputStream.bufferedReader().use { it.readText() }
            val json = JSONObject(texto)
            // A 200 response is only accepted when the body carries "ok": true; any other JSON
            // counts as a wrong reply.
            if (!json.optBoolean("ok", false)) {
                return@withContext Resultado.Falha("Resposta inesperada da central.")
            }
            Resultado.Sucesso(
                casa = json.optString("casa", "restaurante"),
                versao = json.optString("versao", ""),
            )
        } catch (e: SocketTimeoutException) {
            Resultado.Falha("A central não respondeu. Ela está ligada e na mesma rede?")
        } catch (e: ConnectException) {
            Resultado.Falha("Não achei a central nesse endereço. Confira o número.")
        } catch (e: Exception) {
            // JSON parsing errors and URL errors also land here, and the user sees the exception
            // message, with a fallback text when there is none.
            Resultado.Falha(e.message ?: "Não consegui falar com a central.")
        } finally {
            // Errors from disconnect are swallowed so they don't replace the Falha or Sucesso
            // already chosen.
            try {
                conexao?.disconnect()
            } catch (_: Exception) {
            }
        }
    }

    /** Resultado de baixarCasa: a casa da central com as contagens, ou o motivo da falha. */
    sealed class ResultadoCasa {
        /**
         * The counts are the sizes of the lists placed in casa, so the caller can show them
         * without opening the lists.
         */
        data class Sucesso(
            val casa: Repositorio.CasaDaCentral,
            val quantosItens: Int,
            val quantasMesas: Int,
            val quantosDaEquipe: Int,
        ) : ResultadoCasa()
        data class Falha(val mensagem: String) : ResultadoCasa()
    }

    /**
     * Bate em GET /casa com o X-Chave e devolve a casa pronta (categorias,
     * itens, mesas, equipe e as configurações da casa).
     */
    suspend fun baixarCasa(endereco: String, chave: String): ResultadoCasa = withContext(Dispatchers.IO) {
        val alvo = arrumarEndereco(endereco)
        if (alvo.isBlank()) {
            return@withContext ResultadoCasa.Falha("Digite o endereço da central.")
        }
        if (chave.isBlank()) {
            return@withContext ResultadoCasa.Falha("Este terminal ainda não tem a chave da casa. Leia o QR da central.")
        }
        var conexao: HttpURLConnection? = null
        try {
            val url = URL("http://$alvo/casa")
            conexao = (url.openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = ESPERA_MS
                // The read timeout here is ESPERA_CASA_MS (10 s), while the connect timeout is
                // still ESPERA_MS (3 s).
                readTimeout = ESPERA_CASA_MS
                useCaches = false
                // The key goes in the X-Chave header; a blank key was already rejected above, so
                // the request never goes out without one.
                setRequestProperty("X-Chave", chave)
            }
            val codigo = conexao.responseCode
            if (codigo != HttpURLConnection.HTTP_OK) {
                // 401: a central não aceitou a chave; 404: central sem o endpoint /casa.
                return@withContext when (codigo) {
                    401 -> ResultadoCasa.Falha("A central não reconheceu este terminal. Leia o QR dela de novo.")
                    404 -> ResultadoCasa.Falha(
                        "A central está numa versão antiga do SET Mesa. Atualize ela primeiro."
                    )
                    else -> ResultadoCasa.Falha("A central respondeu $codigo.")
                }
            }
            val texto = conexao.inputStream.bufferedReader().use { it.readText() }
            val json = JSONObject(texto)
            if (!json.optBoolean("ok", false)) {
                return@withContext ResultadoCasa.Falha("Resposta inesperada da central.")
            }
            // In each entity, getLong("id") throws when the id is missing, and mapear then drops
            // that object; the other fields fall back to the defaults given to opt*.
            val categorias = mapear(json.optJSONArray("categorias")) { o ->
                Categoria(o.getLong("id"), o.optString("nome"), o.optInt("ordem", 0), o.optBoolean("ativo", true))
            }
            val itens = mapear(json.optJSONArray("itens")) { o ->
                ItemCardapio(
                    id = o.getLong("id"),
                    categoriaId = o.optLong("categoriaId"),
                    nome = o.optString("nome"),
                    descricao = o.optString("descricao"),
                    precoCentavos = o.optLong("precoCentavos"),
                    ativo = o.optBoolean("ativo", true),
                    imprimeNaCozinha = o.optBoolean("imprimeNaCozinha", true),
                )
            }
            val mesas = mapear(json.optJSONArray("mesas")) { o ->
                Mesa(o.getLong("id"), o.optString("nome"), o.optInt("ordem", 0), o.optBoolean("ativo", true))
            }
            val equipe = mapear(json.optJSONArray("equipe")) { o ->
                Funcionario(
                    id = o.getLong("id"),
                    nome = o.optString("nome"),
                    senhaHash = o.optString("senhaHash"),
                    cargo = try {
                        // An absent or unknown role name makes valueOf throw, and the employee
                        // comes in as GARCOM instead of being dropped.
                        Cargo.valueOf(o.optString("cargo"))
                    } catch (_: Exception) {
                        Cargo.GARCOM
                    },
                    ativo = o.optBoolean("ativo", true),
                )
            }
            // Central sem dados: avisa em vez de devolver uma casa vazia.
            if (itens.isEmpty() && mesas.isEmpty() && equipe.isEmpty()) {
                return@withContext ResultadoCasa.Falha("A central respondeu, mas está sem cardápio, mesas e equipe.")
            }
            // Missing house settings take the defaults written here; for example, without
            // "taxaServicoPercent" the fee is 10, charged because cobrarTaxaServico defaults to
            // true.
            ResultadoCasa.Sucesso(
                casa = Repositorio.CasaDaCentral(
                    nome = json.optString("casa", "Meu Restaurante"),
                    taxaServicoPercent = json.optInt("taxaServicoPercent", 10),
                    cobrarTaxaServico = json.optBoolean("cobrarTaxaServico", true),
                    couvertCentavos = json.optLong("couvertCentavos", 0L),
                    cobrarCouvertPadrao = json.optBoolean("cobrarCouvertPadrao", false),
                    garcomPodeTirarTaxa = json.optBoolean("garcomPodeTirarTaxa", false),
                    usarSenhaRetirada = json.optBoolean("usarSenhaRetirada", true),
                    categorias = categorias,
                    itens = itens,
                    mesas = mesas,
                    equipe = equipe,
                ),
                quantosItens = itens.size,
                quantasMesas = mesas.size,
                quantosDaEquipe = equipe.size,
            )
        } catch (e: SocketTimeoutException) {
            // Same failure mapping as in testar, with the same messages.
            ResultadoCasa.Falha("A central não respondeu. Ela está ligada e na mesma rede?")
        } catch (e: ConnectException) {
            ResultadoCasa.Falha("Não achei a central nesse endereço. Confira o número.")
        } catch (e: Exception) {
            ResultadoCasa.Falha(e.message ?: "Não consegui falar com a central.")
        } finally {
            // As in testar, a failure in disconnect never changes the result already returned.
            try {
                conexao?.disconnect()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Mapeia um JSONArray em List<T> via transformação, pulando objetos que
     * falharem (defensivo: um item desconhecido não derruba a sincronização).
     */
    private fun <T> mapear(arr: JSONArray?, monta: (JSONObject) -> T): List<T> {
        // A missing array (optJSONArray returned null) becomes an empty list, not an error.
        if (arr == null) return emptyList()
        // Capacity is reserved for every position, even though skipped entries leave the list
        // smaller.
        val saida = ArrayList<T>(arr.length())
        for (i in 0 until arr.length()) {
            // Positions that aren't JSON objects (numbers, strings, null) come back null from
            // optJSONObject and are skipped before monta is called.
            val o = arr.optJSONObject(i) ?: continue
            try {
                saida.add(monta(o))
            } catch (_: Exception) {
                // pula chave faltando em um item sem derrubar a lista inteira.
            }
        }
        // Order follows the JSON array, minus the skipped entries. Example: three objects with the
        // second missing "id" give a list of two.
        return saida
    }
}
