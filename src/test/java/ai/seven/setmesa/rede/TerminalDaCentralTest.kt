/*
 * Runs a central and a terminal inside one process to check pairing, copying the central's setup
 * and the central's HTTP endpoints. The central is a separate Room database seeded and changed so
 * its name, service fee, menu, tables and staff differ from the app's, plus an access key created
 * for it; a ServidorCentral serves that repository on a fixed local port from its own coroutine
 * scope. The terminal is the normal app, paired through AppViewModel with an invite that holds the
 * address and the key. Setup only returns once the central answers a ping, and teardown stops the
 * server before closing and deleting its database.
 */
package ai.seven.setmesa.rede

import ai.seven.setmesa.SetMesaApp
import ai.seven.setmesa.agora
import ai.seven.setmesa.appSemeado
import ai.seven.setmesa.dados.BancoDados
import ai.seven.setmesa.dados.Cargo
import ai.seven.setmesa.dados.ItemCardapio
import ai.seven.setmesa.dados.Repositorio
import ai.seven.setmesa.dados.Sementes
import ai.seven.setmesa.esperar
import ai.seven.setmesa.rede.central.ClienteCentral
import ai.seven.setmesa.rede.central.ServidorCentral
import ai.seven.setmesa.reiniciarApp
import ai.seven.setmesa.ui.AppViewModel
import androidx.room.Room
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Terminal e central no mesmo processo, cada um com o seu banco: a central serve o banco
 * "central.db" pelo ServidorCentral em 127.0.0.1:8780, e o terminal é o próprio app (setmesa.db)
 * emparelhando pelo AppViewModel, como a aba Rede faz.
 */
@RunWith(AndroidJUnit4::class)
class TerminalDaCentralTest {
    /**
     * Terminal side: the normal seeded app and its repository.
     */
    private lateinit var app: SetMesaApp
    private lateinit var repo: Repositorio
    private lateinit var vm: AppViewModel
    /**
     * Central side: its own database file, separate from the terminal's, so the copy can be
     * checked by comparing the two.
     */
    private lateinit var bancoCentral: BancoDados
    private lateinit var central: Repositorio
    /**
     * Key returned by garantirChaveCentral, put into valid invites and sent as the X-Chave header.
     */
    private lateinit var chave: String
    /**
     * SupervisorJob keeps one failed server coroutine from cancelling the others; the scope is
     * cancelled in descer.
     */
    private val escopo = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private lateinit var servidor: ServidorCentral

    @Before
    fun subir() {
        app = appSemeado()
        repo = app.repositorio
        vm = AppViewModel(app)

        // A central: outro banco, com a casa dela (nome, item, mesa e garçom que o terminal não tem).
        bancoCentral = Room.databaseBuilder(app, BancoDados::class.java, "central.db").build()
        central = Repositorio(bancoCentral)
        chave = agora {
            // Seeds are applied by hand because this database is not opened by the app.
            Sementes.aplicarSePrecisar(bancoCentral)
            // Name and a 12 percent service fee differ from the terminal's, so the copied values
            // can be recognised.
            central.salvarEstabelecimento(central.estabelecimentoAgora().copy(nome = "Bar da Praia", taxaServicoPercent = 12))
            val categoria = central.categoriasTodas().first().first()
            central.criarItem(ItemCardapio(categoriaId = categoria.id, nome = "Moqueca", precoCentavos = 8900))
            central.criarMesa("Varanda", 13)
            central.criarFuncionario("Ana", Cargo.GARCOM)
            // The key has to exist before the server starts, since /casa and pairing both check
            // it.
            central.garantirChaveCentral()
        }
        // Um item só do terminal, que o espelho da central há de apagar.
        agora { repo.criarItem(ItemCardapio(categoriaId = 1, nome = "Só no terminal", precoCentavos = 100)) }

        // Port 8780 is fixed, so the server must be stopped in descer before the next test binds
        // it again.
        servidor = ServidorCentral(central, escopo).apply { comecar() }
        agora {
            // Polls the ping until it succeeds; if the server stops running meanwhile, the assert
            // fails with its last error instead of looping.
            while (ClienteCentral.testar("127.0.0.1:8780") !is ClienteCentral.Resultado.Sucesso) {
                assertTrue("A central não abriu a porta: ${servidor.ultimoErro}", servidor.rodando)
                kotlinx.coroutines.delay(50)
            }
        }
    }

    @After
    fun descer() {
        // The server is stopped and its scope cancelled before the database is closed, so no
        // request is still served from a closed database.
        servidor.parar()
        escopo.cancel()
        bancoCentral.close()
        // Deleting the file makes the next test start with a freshly seeded central.
        app.deleteDatabase("central.db")
        reiniciarApp()
    }

    /** Emparelha pelo view model e devolve (deu certo, mensagem). */
    private fun emparelhar(convite: String, apelido: String): Pair<Boolean, String> {
        var resposta: Pair<Boolean, String>? = null
        // The callback is called on the main looper, which esperar runs until it sets the answer.
        vm.emparelharTerminal(convite, apelido) { ok, msg -> resposta = ok to msg }
        esperar { resposta != null }
        return resposta!!
    }

    /** Cardápio, mesas e equipe de um lado, para comparar com o outro. */
    private fun casaDe(r: Repositorio) = agora {
        // Each list is sorted by id so equality compares contents, not the order in which the
        // queries return rows.
        listOf(r.categoriasTodas().first().sortedBy { it.id }, r.itensTodos().first().sortedBy { it.id },
            r.mesasAtivas().first().sortedBy { it.id }, r.funcionariosTodos().first().sortedBy { it.id })
    }

    @Test
    fun terminalEmparelhaComOConviteECopiaACasaDaCentral() {
        // Checks that the two sides start different, otherwise the equality after pairing would
        // prove nothing.
        assertNotEquals(casaDe(central), casaDe(repo))

        val (ok, msg) = emparelhar("setmesa://127.0.0.1:8780/$chave", "Garçom 2")
        assertTrue(msg, ok)
        // The message reports what was copied: 12 menu items, 13 tables and 2 staff members.
        assertEquals("Casa Bar da Praia copiada: 12 itens do cardápio, 13 mesas e 2 da equipe.", msg)

        val est = agora { repo.estabelecimentoAgora() }
        assertEquals("TERMINAL", est.modoAparelho)
        assertEquals("127.0.0.1:8780", est.enderecoCentral)
        assertEquals(chave, est.chaveCentral)
        assertEquals("Garçom 2", est.nomeAparelho)
        assertEquals("Bar da Praia", est.nome)
        assertEquals(12, est.taxaServicoPercent)
        // Cardápio, mesas e equipe iguais aos da central, e o item só do terminal sumiu.
        assertEquals(casaDe(central), casaDe(repo))
        // The terminal's own item is gone, so the copy replaces the terminal's data and does not
        // merge it.
        assertTrue(agora { repo.itensTodos().first() }.none { it.nome == "Só no terminal" })
        // A central anotou a visita do terminal.
        assertEquals(listOf("127.0.0.1"), servidor.terminaisVistos().map { it.first })

        // "Atualizar cardápio": o preço mudou na central, o terminal copia de novo.
        val moqueca = agora { central.itensTodos().first().first { it.nome == "Moqueca" } }
        // Changes a price only on the central, to show that a later refresh copies again.
        agora { central.atualizarItem(moqueca.copy(precoCentavos = 9500)) }
        var atualizou: Boolean? = null
        vm.atualizarCasaDoTerminal { r, _ -> atualizou = r }
        esperar { atualizou != null }
        // The first callback argument reports success; the message is ignored here.
        assertTrue(atualizou!!)
        assertEquals(9500L, agora { repo.itensTodos().first().first { it.nome == "Moqueca" }.precoCentavos })

        // "Verificar ligação".
        val r = agora { ClienteCentral.testar(est.enderecoCentral) }
        // The stored central address is the one that answers, with the central's name.
        assertEquals("Bar da Praia", (r as ClienteCentral.Resultado.Sucesso).casa)
    }

    @Test
    fun conviteComChaveErradaERecusadoENadaECopiado() {
        // Snapshot of the terminal's setup, which a refused invite must leave untouched.
        val antes = casaDe(repo)
        val (ok, msg) = emparelhar("setmesa://127.0.0.1:8780/CHAVEERRADA23456789X", "Garçom 2")
        assertFalse(ok)
        assertEquals("A central não reconheceu este terminal. Leia o QR dela de novo.", msg)
        assertEquals(antes, casaDe(repo))
        // The central's name must not have been copied either.
        assertNotEquals("Bar da Praia", agora { repo.estabelecimentoAgora() }.nome)
    }

    @Test
    fun centralServeAPaginaDasMesasEAsMesasEGuardaACasaAtrasDaChave() {
        // Returns the status code and the body; error statuses are read from errorStream because
        // HttpURLConnection throws on inputStream for them.
        fun pedir(caminho: String, chave: String? = null): Pair<Int, String> {
            val c = URL("http://127.0.0.1:8780$caminho").openConnection() as HttpURLConnection
            chave?.let { c.setRequestProperty("X-Chave", it) }
            return try { c.responseCode to (if (c.responseCode == 200) c.inputStream else c.errorStream).bufferedReader().readText() }
            finally { c.disconnect() }
        }
        val (codigoPagina, pagina) = pedir("/")
        assertEquals(200, codigoPagina)
        // The table page needs no key and shows the central's name and its table.
        assertTrue(pagina.contains("<h1>Bar da Praia</h1>") && pagina.contains("<b>Varanda</b>"))
        val (codigoMesas, mesas) = pedir("/mesas")
        assertEquals(200, codigoMesas)
        assertEquals(13, JSONObject(mesas).getJSONArray("mesas").length())
        // /casa is refused with 401 both without a key and with a wrong one.
        assertEquals(401, pedir("/casa").first)
        assertEquals(401, pedir("/casa", "CHAVEERRADA23456789X").first)
        val (codigoCasa, casa) = pedir("/casa", chave)
        assertEquals(200, codigoCasa)
        // With the right key the full menu of 12 items is returned.
        assertEquals(12, JSONObject(casa).getJSONArray("itens").length())
    }
}
