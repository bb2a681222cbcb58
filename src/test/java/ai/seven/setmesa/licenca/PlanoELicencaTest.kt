/*
 * Drives the billing screen through a real AppViewModel over a seeded app, with the repository and
 * the licence DAO used directly to set up each state. Each test first waits for the trial licence
 * and its recharge record, which the view model creates on its own. Tests then change the licence,
 * the licence server address or the sales, and wait on the view model's StateFlows until the
 * status band, the warning or the cycle counters show the result. The flows are only kept up to
 * date while the listeners started in setup are collecting, so every assertion reads values that
 * those collectors have refreshed.
 */
package ai.seven.setmesa.licenca

import ai.seven.setmesa.SetMesaApp
import ai.seven.setmesa.agora
import ai.seven.setmesa.appSemeado
import ai.seven.setmesa.dados.BancoDados
import ai.seven.setmesa.dados.FormaPagamento
import ai.seven.setmesa.dados.Repositorio
import ai.seven.setmesa.dados.TipoAtendimento
import ai.seven.setmesa.dominio.SituacaoLicenca
import ai.seven.setmesa.ouvir
import ai.seven.setmesa.reiniciarApp
import ai.seven.setmesa.ui.AppViewModel
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** Admin › Plano pelo AppViewModel: a faixa de saldo, "Buscar créditos" recusado e o ciclo de cobrança. */
@RunWith(AndroidJUnit4::class)
class PlanoELicencaTest {
    /**
     * Seeded application, rebuilt for each test and torn down by reiniciarApp in descer.
     */
    private lateinit var app: SetMesaApp
    private lateinit var repo: Repositorio
    private lateinit var vm: AppViewModel
    /**
     * Collector jobs started in subir; they must be cancelled before the app is reset so none
     * outlives the database it reads.
     */
    private val ouvintes = mutableListOf<Job>()

    @Before
    fun subir() {
        app = appSemeado()
        repo = app.repositorio
        vm = AppViewModel(app)
        // Without these collectors the watched StateFlows would stay at their initial values, and
        // every wait below would time out.
        ouvintes += vm.ouvir(vm.comanda, vm.conta, vm.totalPago, vm.estadoLicenca, vm.recargas, vm.vendasDoCiclo,
            vm.faturamentoDoCiclo, vm.totalDeVendas, vm.vendasPendentes, vm.pendentesDeSincronia)
        // O próprio view model cria a licença de avaliação ao nascer; espera ela e o seu registro.
        esperar { vm.licenca.value != null && vm.recargas.value.isNotEmpty() }
    }

    /** O BancoDados é um singleton estático: esquece, para o próximo teste abrir um banco novo. */
    @After
    fun descer() {
        // The listeners are stopped before the singletons are dropped, so no collector is still
        // querying while the database goes away.
        ouvintes.forEach { it.cancel() }
        reiniciarApp()
    }

    /** O esperar do Apoio, mostrando o aviso do view model se a condição não se cumprir. */
    private fun esperar(condicao: () -> Boolean) = ai.seven.setmesa.esperar(aviso = { vm.aviso.value }, condicao = condicao)

    @Test
    fun gastosOsCreditosDeAvaliacaoEACortesiaAFaixaDizQueAsVendasPararam() {
        // Trial credit count read straight from the repository, used both as the expected band
        // value and as the number of sales to spend.
        val avaliacao = agora { repo.licencaAgora() }.creditos
        esperar { vm.estadoLicenca.value.creditos == avaliacao }
        // With only trial credits left, the band reports ACABANDO and not a normal state.
        assertEquals(SituacaoLicenca.ACABANDO, vm.estadoLicenca.value.situacao)
        // Exactly one recharge record exists at this point, and it is the trial one.
        assertTrue(vm.recargas.value.single().observacao.startsWith("Versão de avaliação"))

        // Every trial credit must be accepted; a false here would mean the balance ran out earlier
        // than the count read above.
        repeat(avaliacao.toInt()) { assertTrue(agora { repo.consumirCredito() }) }
        esperar { vm.estadoLicenca.value.situacao == SituacaoLicenca.BLOQUEADO }
        assertFalse(vm.estadoLicenca.value.podeVender)
        assertEquals("Sem créditos", vm.estadoLicenca.value.titulo)

        // Depois de uma recarga de verdade vem a cortesia do mês; gasta ela também, volta a parar.
        agora { BancoDados.obter(app).licencaDao().salvar(repo.licencaAgora().copy(primeiraRecargaFeita = true, cortesiaTamanho = 2)) }
        esperar { vm.estadoLicenca.value.situacao == SituacaoLicenca.CORTESIA }
        // Both courtesy credits are spent; the third attempt is refused because neither paid
        // credits nor courtesy remain.
        repeat(2) { assertTrue(agora { repo.consumirCredito() }) }
        assertFalse(agora { repo.consumirCredito() })
        esperar { vm.estadoLicenca.value.situacao == SituacaoLicenca.BLOQUEADO }
        assertFalse(vm.estadoLicenca.value.podeVender)
        // Once the courtesy is used up, the explanation names it as the reason for the block.
        assertTrue(vm.estadoLicenca.value.explicacao.startsWith("A cortesia deste mês já foi usada"))
    }

    @Test
    fun buscarCreditosRecusadoPeloServidorDeixaOSaldoComoEstava() {
        // URIs received by the fake licence server, so the test can check which query the app
        // sent.
        val pedidos = mutableListOf<String>()
        // Port 0 lets the OS pick a free port, read back below from servidor.address.
        val servidor = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { troca ->
                pedidos += troca.requestURI.toString()
                // Every path answers 404 with a length of -1, meaning no body, which the app must
                // treat as an unregistered device.
                troca.sendResponseHeaders(404, -1); troca.close()
            }
            start()
        }
        try {
            val antes = agora { repo.licencaAgora() }
            // Points the licence server setting at the local fake before asking for credits.
            agora { repo.salvarEstabelecimento(repo.estabelecimentoAgora().copy(servidorLicenca = "http://127.0.0.1:${servidor.address.port}")) }
            vm.buscarCreditos()
            // Waits for both the warning and the end of the busy flag, so the asserts run after
            // the request has fully finished.
            esperar { vm.aviso.value != null && !vm.buscandoCreditos.value }
            assertEquals("Este aparelho ainda não está cadastrado. Mande seu código para o suporte.", vm.aviso.value)
            // Exactly one request was made, carrying this installation's id and zero sales.
            assertTrue(pedidos.single().startsWith("/licenca?instalacao=${antes.instalacaoId}&vendas=0&versao="))
            // A refused lookup must leave the licence row exactly as it was and add no recharge
            // record.
            assertEquals(antes, agora { repo.licencaAgora() })
            assertEquals(1, agora { repo.recargas().first() }.size)
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            servidor.stop(0)
        }
    }

    @Test
    fun mesaFechadaEVendaDeBalcaoContamNoCicloEFicamPendentes() {
        // The Dono's password is created first so the view model has a session, which opening a
        // table and charging need.
        val dono = agora { repo.funcionariosAtivos().first().first { it.nome == "Dono" } }
        vm.criarPropriaSenha(dono.id, "1234") {}
        esperar { vm.codigoRecuperacao.value != null }
        vm.codigoRecuperacaoLido()
        val mesa = agora { repo.mesasAtivas().first().first() }
        var comandaId = 0L
        vm.abrirMesa(mesa.id) { comandaId = it }
        esperar { comandaId != 0L && vm.comanda.value?.id == comandaId }
        vm.lancar(agora { repo.itensAtivos().first().first { it.nome.startsWith("Água mineral") } }, 2, null, "")
        esperar { vm.conta.value.total > 0 }
        val totalMesa = vm.conta.value.total
        vm.receber(totalMesa, FormaPagamento.DINHEIRO, null)
        esperar { vm.totalPago.value == totalMesa }
        // Receiving the full payment does not count a sale; only closing the comanda does, as the
        // next step checks.
        assertEquals(0, vm.vendasDoCiclo.value)

        var fechou = false
        vm.fecharComanda { fechou = true }
        esperar { fechou && vm.vendasDoCiclo.value == 1 }
        // Closing adds the table's total to the cycle revenue and leaves one sale waiting to be
        // synced.
        esperar { vm.faturamentoDoCiclo.value == totalMesa && vm.totalDeVendas.value == 1 && vm.vendasPendentes.value.size == 1 }
        assertEquals(1, vm.pendentesDeSincronia.value)
        val daMesa = vm.vendasPendentes.value.single()
        // The pending sale keeps the comanda id, the table name and the total in cents.
        assertEquals(comandaId, daMesa.comandaId)
        assertEquals(mesa.nome, daMesa.nomeMesa)
        assertEquals(totalMesa, daMesa.totalCentavos)

        // A counter sale has no table, so its pending entry must carry a null table name.
        vm.novaVendaBalcao {}
        esperar { vm.comanda.value?.tipo == TipoAtendimento.BALCAO }
        vm.lancar(agora { repo.itensAtivos().first().first { it.nome.startsWith("Refrigerante") } }, 1, null, "")
        esperar { vm.conta.value.total > 0 }
        val totalBalcao = vm.conta.value.total
        var vendeu = false
        vm.cobrarBalcao(totalBalcao, FormaPagamento.PIX, "Ana") { vendeu = true }
        // Charging a counter sale completes it at once, so the cycle count reaches 2 without a
        // separate close.
        esperar { vendeu && vm.vendasDoCiclo.value == 2 && vm.vendasPendentes.value.size == 2 }
        // Cycle revenue is the sum of both sales, for example the table's two waters plus one soft
        // drink.
        esperar { vm.faturamentoDoCiclo.value == totalMesa + totalBalcao && vm.totalDeVendas.value == 2 }
        assertNull(vm.vendasPendentes.value.first { it.tipo == TipoAtendimento.BALCAO }.nomeMesa)
    }
}
