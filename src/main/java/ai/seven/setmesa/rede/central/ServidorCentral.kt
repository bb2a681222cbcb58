package ai.seven.setmesa.rede.central

import ai.seven.setmesa.dados.Repositorio
import ai.seven.setmesa.util.Dinheiro
import java.net.ServerSocket
import java.net.Socket
import java.util.Collections
import java.util.LinkedHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Um pequeno servidor web para a rede local, escrito à mão sobre `ServerSocket`.
 * O HTTP aqui NÃO é completo — não há chunked, não há keep‑alive, não há
 * curingas de rota; cada resposta fecha a conexão.
 *
 * Ele serve DUAS coisas, e a divisão é de SEGURANÇA:
 *
 *  • `/`, `/mesas` e `/ping` ficam ABERTOS a qualquer um na mesma rede — o
 *    "termômetro", que diz se o salão está cheio.
 *  • `/casa` exige a chave (`X-Chave`, igual à `chaveCentral` do
 *    estabelecimento). Entrega cardápio, equipe (com o hash das senhas) e as
 *    regras da casa.
 *
 * Guarda, só em memória, o momento em que cada terminal foi visto pela última vez.
 */
class ServidorCentral(
    private val repo: Repositorio,
    private val escopo: CoroutineScope,
) {

    @Volatile var rodando = false
        private set

    @Volatile private var socketServidor: ServerSocket? = null

    /** Por que não abriu (porta ocupada, p.ex.). Vazio quando está tudo bem. */
    @Volatile var ultimoErro = ""
        private set

    // ip → momento (ms) em que bateu aqui pela última vez. Só memória — jamais
    // grava.
    private val vistos: MutableMap<String, Long> =
        Collections.synchronizedMap(LinkedHashMap())

    /**
     * Iterating a synchronizedMap needs the map's own lock held by hand. The most recent visit
     * comes first.
     */
    fun terminaisVistos(): List<Pair<String, Long>> = synchronized(vistos) {
        vistos.entries.map { it.key to it.value }.sortedByDescending { it.second }
    }

    fun comecar() {
        if (rodando) return
        rodando = true
        ultimoErro = ""
        escopo.launch(Dispatchers.IO) {
            try {
                // Marked as running before the coroutine starts, so a second call made while the
                // socket is still opening returns at once.
                // use closes the socket whatever ends the loop, also when parar came while it was
                // still opening.
                ServerSocket(PORTA).use { s ->
                    socketServidor = s
                    while (rodando) {
                        // When parar closes the socket, the blocked accept throws, and that exception
                        // is what ends the loop; any other failure goes on to the catch below.
                        val cliente = try { s.accept() } catch (e: Exception) { if (s.isClosed) break else throw e }
                        // Each connection gets its own coroutine, so one slow client does not hold up
                        // the accept loop.
                        launch(Dispatchers.IO) { atender(cliente) }
                    }
                }
            } catch (e: Exception) {
                // Provavelmente a porta já está sendo usada por outro app.
                ultimoErro = e.message ?: "não consegui abrir a porta $PORTA"
                // Cleared on failure so that a later call to comecar can try to open the port
                // again.
                rodando = false
            }
        }
    }

    fun parar() {
        rodando = false
        // Setting rodando alone would leave accept blocked; closing the socket is what frees it.
        try { socketServidor?.close() } catch (_: Exception) {}
        socketServidor = null
    }

    private suspend fun atender(cliente: Socket) {
        try {
            // A read that waits longer than 15 s throws, and the catch below closes the
            // connection.
            cliente.soTimeout = 15_000 // ninguém segura a porta parado pra sempre
            val entrada = cliente.getInputStream().buffered()
            val saida = cliente.getOutputStream()

            // Linha de pedido: "GET /mesas HTTP/1.1"
            val requisicao = lerLinha(entrada)
            if (requisicao.isBlank()) return
            val partes = requisicao.split(" ")
            val metodo = partes.getOrElse(0) { "" }
            // The query string is dropped, so "/mesas?x=1" routes as "/mesas". A request line
            // without a target becomes "/".
            val alvo = partes.getOrElse(1) { "/" }.substringBefore('?')

            var chaveEnviada = ""
            var tamanhoCorpo = 0
            // The header block ends at an empty line. lerLinha also returns "" at end of stream,
            // so a client that hangs up cannot keep this loop spinning.
            while (true) {
                val cabecalho = lerLinha(entrada)
                if (cabecalho.isEmpty()) break
                val c = cabecalho.lowercase()
                when {
                    // The prefix is matched on the lowercased copy, but the value is taken from
                    // the original line, so the key keeps its case.
                    c.startsWith("x-chave:") -> chaveEnviada = cabecalho.substringAfter(':').trim()
                    c.startsWith("content-length:") ->
                        tamanhoCorpo = cabecalho.substringAfter(':').trim().toIntOrNull() ?: 0
                }
            }
            // A body is read only if it is between 1 and 262 144 bytes. A missing, zero or
            // unparseable Content-Length reads nothing.
            if (tamanhoCorpo in 1..262_144) lerCorpo(entrada, tamanhoCorpo)

            // Only requests with a non-blank request line get this far. A repeat visit from the
            // same IP overwrites its earlier time.
            anotarVisita(cliente)
            rotear(saida, metodo, alvo.ifBlank { "/" }, chaveEnviada)
        } catch (_: Exception) {
            // pedido malformado ou conexão caiu no meio: encerra calado
        } finally {
            try { cliente.close() } catch (_: Exception) {}
        }
    }

    private fun anotarVisita(cliente: Socket) {
        val ip = cliente.inetAddress?.hostAddress ?: return
        vistos[ip] = System.currentTimeMillis()
    }

    // ---- leitura crua do socket ----

    private fun lerLinha(entrada: java.io.InputStream): String {
        val sb = StringBuilder()
        while (true) {
            val b = entrada.read()
            if (b == -1) break
            // The CR is dropped, so "GET / HTTP/1.1\r\n" yields "GET / HTTP/1.1". Each byte
            // becomes one char, so multibyte text is not decoded.
            if (b == '\n'.code) break
            if (b != '\r'.code) sb.append(b.toChar())
            // Lines are cut at 8192 characters. Whatever remains of the line is read as the next
            // line.
            if (sb.length > 8192) break
        }
        return sb.toString()
    }

    private fun lerCorpo(entrada: java.io.InputStream, tamanho: Int): String {
        val buf = ByteArray(tamanho)
        var lido = 0
        while (lido < tamanho) {
            val n = entrada.read(buf, lido, tamanho - lido)
            // Stops early at end of stream and returns only the bytes actually received.
            if (n <= 0) break
            lido += n
        }
        return String(buf, 0, lido)
    }

    // ---- rotas ----

    private suspend fun rotear(saida: java.io.OutputStream, metodo: String, caminho: String, chave: String) {
        // Anything other than GET or HEAD gets 405 before any route is looked at.
        if (metodo != "GET" && metodo != "HEAD") {
            responder(saida, 405, "application/json", """{"erro":"metodo nao aceito"}""")
            return
        }
        when (caminho) {
            // o termômetro: aberto, para a casa toda enxergar o salão
            "/" -> responder(saida, 200, "text/html; charset=utf-8", pagina())
            "/mesas" -> responder(saida, 200, "application/json", mesas())
            "/ping" -> responder(saida, 200, "application/json", ping())
            // os segredos da sessão: só com a chave
            "/casa" -> {
                if (!chaveConfere(chave)) { negar(saida); return }
                responder(saida, 200, "application/json", casa())
            }
            else -> responder(saida, 404, "application/json", """{"erro":"nao encontrado"}""")
        }
    }

    private suspend fun chaveConfere(enviada: String): Boolean {
        val correta = repo.estabelecimentoAgora().chaveCentral
        // While the house has no chaveCentral set, /casa refuses every request, even one with no
        // key.
        if (correta.isBlank() || enviada.isBlank()) return false
        // comparação em tempo constante
        if (correta.length != enviada.length) return false
        // Every character is compared without stopping at the first mismatch. Only a length
        // difference returns early.
        var diff = 0
        for (i in correta.indices) diff = diff or (correta[i].code xor enviada[i].code)
        return diff == 0
    }

    private fun negar(saida: java.io.OutputStream) = responder(
        saida, 401, "application/json",
        """{"erro":"chave invalida","dica":"leia o QR da central de novo"}"""
    )

    private suspend fun casa() = run {
        val e = repo.estabelecimentoAgora()
        val categorias = JSONArray()
        repo.categoriasTodas().first().forEach {
            categorias.put(JSONObject().put("id", it.id).put("nome", it.nome)
                .put("ordem", it.ordem).put("ativo", it.ativo))
        }
        val itens = JSONArray()
        repo.itensTodos().first().forEach {
            itens.put(JSONObject().put("id", it.id).put("categoriaId", it.categoriaId)
                .put("nome", it.nome).put("descricao", it.descricao)
                .put("precoCentavos", it.precoCentavos).put("ativo", it.ativo)
                .put("imprimeNaCozinha", it.imprimeNaCozinha))
        }
        val mesas = JSONArray()
        repo.mesasAtivas().first().forEach {
            mesas.put(JSONObject().put("id", it.id).put("nome", it.nome)
                .put("ordem", it.ordem).put("ativo", it.ativo))
        }
        // A equipe SAI COM o hash da senha, não em claro.
        val equipe = JSONArray()
        repo.funcionariosTodos().first().forEach {
            equipe.put(JSONObject().put("id", it.id).put("nome", it.nome)
                .put("senhaHash", it.senhaHash).put("cargo", it.cargo.name)
                .put("ativo", it.ativo))
        }
        JSONObject()
            .put("ok", true)
            .put("casa", e.nome)
            .put("taxaServicoPercent", e.taxaServicoPercent)
            .put("cobrarTaxaServico", e.cobrarTaxaServico)
            .put("couvertCentavos", e.couvertCentavos)
            .put("cobrarCouvertPadrao", e.cobrarCouvertPadrao)
            .put("garcomPodeTirarTaxa", e.garcomPodeTirarTaxa)
            .put("usarSenhaRetirada", e.usarSenhaRetirada)
            .put("categorias", categorias)
            .put("itens", itens)
            .put("mesas", mesas)
            .put("equipe", equipe)
            .put("agora", System.currentTimeMillis())
            .toString()
    }

    private suspend fun ping(): String {
        val e = repo.estabelecimentoAgora()
        return JSONObject().put("ok", true).put("casa", e.nome)
            .put("versao", "1.3").put("agora", System.currentTimeMillis()).toString()
    }

    private suspend fun mesas(): String {
        val lista = repo.salao().first()
        val json = JSONArray()
        for (m in lista) {
            json.put(JSONObject()
                .put("id", m.id)
                .put("nome", m.nome)
                .put("comandaId", m.comandaId ?: 0L)
                .put("abertaEm", m.abertaEm ?: 0L)
                .put("totalCentavos", m.totalCentavos))
        }
        return JSONObject().put("mesas", json).toString()
    }

    /** A página do termômetro: um grid de mesas, recarregando sozinha a cada 10 s. */
    private suspend fun pagina(): String {
        val casa = repo.estabelecimentoAgora().nome
        val lista = repo.salao().first()
        val celulas = lista.joinToString("") { m ->
            val ocupada = (m.comandaId ?: 0L) != 0L
            val rot = Dinheiro.reais(m.totalCentavos)
            val conteudo = if (ocupada) rot else "livre"
            """<div class="mesa${if (ocupada) " ocupada" else ""}"><b>${escapar(m.nome)}</b><span>$conteudo</span></div>"""
        }
        val vazio = if (lista.isEmpty())
            """<p class="sub">Nenhuma mesa cadastrada ainda.</p>""" else ""
        return """<!doctype html><html lang="pt-BR"><head>""" +
            """<meta charset="utf-8"><meta name="viewport" content="width=device-width,initial-scale=1">""" +
            """<meta http-equiv="refresh" content="10">""" +
            """<title>${escapar(casa)} · SET Mesa</title>""" +
            """<style>""" +
            """:root{color-scheme:light dark}""" +
            """body{margin:0;background:#eef1f0;color:#16211f;font:16px/1.5 system-ui,-apple-system,sans-serif;padding:20px 16px 60px}""" +
            """@media(prefers-color-scheme:dark){body{background:#101615;color:#e6ebea}}""" +
            """.folha{max-width:640px;margin:0 auto}""" +
            """h1{font-size:1.4rem;margin:0 0 2px}""" +
            """.sub{color:#5a6b68;margin:0 0 20px;font-size:.92rem}""" +
            """@media(prefers-color-scheme:dark){.sub{color:#a3b2af}}""" +
            """.grade{display:grid;gap:8px;grid-template-columns:repeat(auto-fill,minmax(150px,1fr))}""" +
            """.mesa{background:#fff;border:1px solid #d3dad8;border-radius:6px;padding:12px 14px;display:flex;justify-content:space-between;align-items:baseline;gap:10px}""" +
            """@media(prefers-color-scheme:dark){.mesa{background:#18211f;border-color:#2c3937}}""" +
            """.mesa.ocupada{border-color:#0f5c52;box-shadow:inset 3px 0 0 #0f5c52}""" +
            """@media(prefers-color-scheme:dark){.mesa.ocupada{border-color:#63c7b4;box-shadow:inset 3px 0 0 #63c7b4}}""" +
            """.mesa span{font-variant-numeric:tabular-nums;font-size:.92rem;color:#5a6b68}""" +
            """@media(prefers-color-scheme:dark){.mesa span{color:#a3b2af}}""" +
            """.rodape{margin-top:26px;font-size:.82rem;color:#5a6b68}""" +
            """</style></head><body><div class="folha">""" +
            """<h1>${escapar(casa)}</h1>""" +
            """<p class="sub">Central do SET Mesa · esta página se atualiza sozinha</p>""" +
            """$vazio<div class="grade">$celulas</div>""" +
            """<p class="rodape">Se você está vendo esta tela, a rede entre este aparelho e a central está boa.</p>""" +
            """</div></body></html>"""
    }

    /**
     * & is replaced first. Otherwise the & in "&lt;" would be escaped again into "&amp;lt;".
     */
    private fun escapar(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    private fun responder(saida: java.io.OutputStream, codigo: Int, tipo: String, corpo: String) {
        // Content-Length counts UTF-8 bytes, not characters. "Açaí" is 4 characters but 6 bytes.
        val bytes = corpo.toByteArray()
        val cabecalho = buildString {
            append("HTTP/1.1 $codigo OK\r\n")
            append("Content-Type: $tipo\r\n")
            append("Content-Length: ${bytes.size}\r\n")
            append("Cache-Control: no-store\r\n")
            append("Connection: close\r\n\r\n")
        }
        // The header lines are plain ASCII. Only the body carries UTF-8.
        saida.write(cabecalho.toByteArray(Charsets.US_ASCII))
        saida.write(bytes)
        saida.flush()
    }

    companion object {
        const val PORTA = 8780
    }
}
