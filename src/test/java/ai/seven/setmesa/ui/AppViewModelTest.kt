/*
 * Checks the app's main workflows through AppViewModel over the application as it starts under
 * Robolectric: sign-in, tables with split bills, counter sales, the kitchen queue, closing the
 * till and the credit limit. Each test signs in as the seeded Dono, then calls view model actions
 * and waits on its StateFlows, while the repository is used directly to read results or to force a
 * licence state. Helpers chain actions in the order the screens need: a session before opening a
 * table, an open comanda before adding items, and a total before charging it. Listener jobs
 * started in setup keep the flows active and are cancelled before the app is reset.
 */
package ai.seven.setmesa.ui

import ai.seven.setmesa.SetMesaApp
import ai.seven.setmesa.agora
import ai.seven.setmesa.appSemeado
import ai.seven.setmesa.dados.BancoDados
import ai.seven.setmesa.dados.Cargo
import ai.seven.setmesa.dados.FormaPagamento
import ai.seven.setmesa.dados.ItemCardapio
import ai.seven.setmesa.dados.Repositorio
import ai.seven.setmesa.dados.StatusComanda
import ai.seven.setmesa.dados.StatusTurno
import ai.seven.setmesa.dados.TipoAtendimento
import ai.seven.setmesa.dominio.ModoDivisao
import ai.seven.setmesa.ouvir
import ai.seven.setmesa.reiniciarApp
import androidx.lifecycle.viewModelScope
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Os trabalhos do app pelo AppViewModel, com o SetMesaApp como ele sobe sob o Robolectric
 * (banco aberto, sementes aplicadas numa corrotina, fila de impressão rodando).
 */
@RunWith(AndroidJUnit4::class)
class AppViewModelTest {
    /**
     * Fresh seeded app per test, dropped by reiniciarApp in descer.
     */
    private lateinit var app: SetMesaApp
    private lateinit var repo: Repositorio
    private lateinit var vm: AppViewModel
    /**
     * Collectors for the flows the tests wait on; cancelled before the reset so none outlives the
     * database.
     */
    private val ouvintes = mutableListOf<Job>()

    @Before
    fun subir() {
        app = appSemeado()
        repo = app.repositorio
        vm = AppViewModel(app)
        // Como as telas fazem: alguém precisa ouvir os StateFlows (WhileSubscribed).
        ouvintes += vm.ouvir(vm.comanda, vm.itensDaComanda, vm.clientesDaComanda, vm.conta, vm.totalPago,
            vm.emPreparo, vm.filaDeEntrega)
    }

    /** O BancoDados é um singleton estático: esquece, para o próximo teste abrir um banco novo. */
    @After
    fun descer() {
        // The listeners are stopped first, so none is still reading while the singletons are
        // cleared.
        ouvintes.forEach { it.cancel() }
        reiniciarApp()
    }

    /** Roda o looper principal (viewModelScope) até a condição valer, por até 10 s (o esperar do Apoio, com o aviso). */
    private fun esperar(condicao: () -> Boolean) = ai.seven.setmesa.esperar(aviso = { vm.aviso.value }, condicao = condicao)

    /**
     * The seeded owner, found by name among active staff.
     */
    private fun dono() = agora { repo.funcionariosAtivos().first().first { it.nome == "Dono" } }

    /**
     * First active item whose name starts with the prefix, so "Água mineral" matches even if the
     * name goes on.
     */
    private fun item(nome: String): ItemCardapio = agora { repo.itensAtivos().first().first { it.nome.startsWith(nome) } }

    /** Primeiro acesso do Dono (senha em branco): cria a própria senha; o código de recuperação segura a entrada. */
    private fun entrarComoDono(senha: String = "1234"): Boolean {
        // Set by the callback, returned to show that the sign-in callback ran by the time the
        // recovery code showed up.
        var entrou = false
        vm.criarPropriaSenha(dono().id, senha) { entrou = true }
        esperar { vm.codigoRecuperacao.value != null }
        // Marking the recovery code as read clears it, so a later sign-in's wait does not pass on
        // a stale code.
        vm.codigoRecuperacaoLido()
        return entrou
    }

    private fun abrirMesa(): Long {
        // Stays 0 until the callback returns the new comanda's id; the wait also requires the view
        // model to show that comanda.
        var id = 0L
        vm.abrirMesa(agora { repo.mesasAtivas().first().first() }.id) { id = it }
        esperar { id != 0L && vm.comanda.value?.id == id }
        return id
    }

    private fun venderNoBalcao(nome: String, forma: FormaPagamento): Long {
        vm.novaVendaBalcao {}
        esperar { vm.comanda.value != null }
        // Id of the new counter comanda, read before items are added.
        val id = vm.comanda.value!!.id
        vm.lancar(item(nome), 1, null, "")
        esperar { vm.conta.value.total > 0 }
        var terminou = false
        // Charges exactly the current total, with the customer name that the counter test checks
        // afterwards.
        vm.cobrarBalcao(vm.conta.value.total, forma, "João") { terminou = true }
        esperar { terminou }
        return id
    }

    @Test
    fun entrarComSenhaCertaRecusaAErradaEPrimeiroAcessoCriaASenha() {
        val dono = dono()
        // Senha em branco não entra: primeiro acesso exige criar a senha (4+ dígitos).
        vm.criarPropriaSenha(dono.id, "12") {}
        // "12" has only two digits and is rejected, since at least four are required.
        esperar { vm.aviso.value == "A senha precisa ter pelo menos 4 números." }
        assertTrue(entrarComoDono("4321"))
        assertEquals(dono.id, vm.sessao.value.funcionario?.id)
        assertEquals(StatusTurno.ABERTO, vm.sessao.value.turno?.status)

        vm.sair()
        var entrou = false
        vm.entrar(dono.id, "9999") { entrou = true }
        // A wrong password sets the warning, does not call the callback and leaves the session
        // empty.
        esperar { vm.aviso.value == "Senha incorreta." }
        assertFalse(entrou)
        assertNull(vm.sessao.value.funcionario)

        vm.entrar(dono.id, "4321") { entrou = true }
        esperar { entrou }
        assertEquals(dono.id, vm.sessao.value.funcionario?.id)

        // A mesma senha em duas pessoas não dá o mesmo hash; um hash SHA-256 gravado antes ainda entra.
        val bia = agora { repo.criarFuncionario("Bia", Cargo.GARCOM).getOrThrow().also { repo.criarPropriaSenha(it, "4321") } }
        // Equal passwords give different stored hashes, so the hash depends on more than the
        // password.
        assertNotEquals(agora { repo.funcionario(dono.id)!!.senhaHash }, agora { repo.funcionario(bia)!!.senhaHash })
        // Hex SHA-256 of a fixed string that ends with the same digits; stored as Bia's hash to
        // check the older format still signs in.
        val antigo = java.security.MessageDigest.getInstance("SHA-256").digest("setmesa-v14321".toByteArray())
            .joinToString("") { "%02x".format(it) }
        agora { repo.atualizarFuncionario(repo.funcionario(bia)!!.copy(senhaHash = antigo)) }
        assertEquals(bia, agora { repo.entrar(bia, "4321") }?.id)
    }

    @Test
    fun mesaDivididaPorConsumoRecebidaEFechadaGastaUmCredito() {
        entrarComoDono()
        // Credit balance before the sale, compared after closing.
        val creditos = agora { repo.licencaAgora().creditos }
        val comandaId = abrirMesa()
        // Each person is awaited before adding the next, so the two-value destructuring below gets
        // Ana and Bia in that order.
        vm.adicionarPessoa("Ana"); esperar { vm.clientesDaComanda.value.size == 1 }
        vm.adicionarPessoa("Bia"); esperar { vm.clientesDaComanda.value.size == 2 }
        val (ana, bia) = vm.clientesDaComanda.value
        vm.lancar(item("Filé de peixe"), 1, ana.id, "")
        vm.lancar(item("Suco natural"), 2, bia.id, "sem gelo")
        vm.mudarModoDivisao(ModoDivisao.POR_CONSUMO)
        // Subtotal 9700 = 6900 for the fish plus 2 × 1400 for the juices.
        esperar { vm.conta.value.partes.size == 2 && vm.conta.value.subtotal == 9700L }
        // Taxa de 10%: Ana 6900 + 690; Bia 2 × 1400 + 280.
        val conta = vm.conta.value
        assertEquals(listOf(7590L, 3080L), conta.partes.map { it.total })

        var pago = 0L
        for (parte in conta.partes) {
            // Each share is paid under its own key and customer, and the running total is awaited
            // before the next share.
            vm.receber(parte.total, FormaPagamento.PIX, parte.clienteId, chaveParte = parte.chave)
            pago += parte.total
            esperar { vm.totalPago.value == pago }
        }
        // Shares add up to the bill: 7590 + 3080 = 10670.
        assertEquals(conta.total, pago)

        var fechou = false
        vm.fecharComanda { fechou = true }
        esperar { fechou }
        assertNotEquals(StatusComanda.ABERTA, agora { repo.comandaAgora(comandaId)!!.status })
        // Closing one paid table spends exactly one credit.
        assertEquals(creditos - 1, agora { repo.licencaAgora().creditos })
    }

    @Test
    fun vendaDeBalcaoRecebeNumeroDeRetirada() {
        entrarComoDono()
        val id = venderNoBalcao("Refrigerante", FormaPagamento.DINHEIRO)
        val venda = agora { repo.comandaAgora(id)!! }
        // A missing pickup number counts as 0 and fails the check.
        assertTrue((venda.numeroPedido ?: 0) > 0)
        assertEquals(StatusComanda.AGUARDANDO_RETIRADA, venda.status)
        assertEquals("João", venda.nomeCliente)
        assertEquals("Senha ${venda.numeroPedido} entregue ao cliente.", vm.aviso.value)
        // Amount received equals the soft drink's price, 700 cents.
        assertEquals(700L, agora { repo.totalPago(id) })
    }

    @Test
    fun itemProntoNaCozinhaChegaAFilaDeEntregaEEEntregue() {
        entrarComoDono()
        val comandaId = abrirMesa()
        vm.lancar(item("Porção de batata"), 1, null, "")
        vm.lancar(item("Pudim"), 1, null, "")
        esperar { vm.itensDaComanda.value.size == 2 }
        vm.enviarParaCozinha()
        esperar { vm.emPreparo.value.size == 2 }
        // Both items are in preparation, in the order they were added.
        val (primeiro, segundo) = vm.emPreparo.value

        vm.itemPronto(primeiro.id)
        // One ready item leaves preparation and shows up as a one-item order in the delivery
        // queue.
        esperar { vm.emPreparo.value.map { it.id } == listOf(segundo.id) && vm.filaDeEntrega.value.isNotEmpty() }
        val pedido = vm.filaDeEntrega.value.single()
        assertEquals(comandaId, pedido.comandaId)
        assertEquals(1, pedido.itens)

        // Marking the whole order ready moves the second item as well.
        vm.pedidoTodoPronto(comandaId)
        esperar { vm.emPreparo.value.isEmpty() && vm.filaDeEntrega.value.singleOrNull()?.itens == 2 }

        vm.entregarPedido(comandaId)
        esperar { vm.filaDeEntrega.value.isEmpty() }
        // Delivering the order stamps a delivery time on every active item of the comanda.
        assertTrue(agora { repo.itensAtivosAgora(comandaId) }.all { it.entregueEm != null })

        // No balcão, entregar só a parte pronta não fecha a venda: o resto segue no preparo.
        vm.novaVendaBalcao {}
        esperar { vm.comanda.value?.tipo == TipoAtendimento.BALCAO }
        val balcao = vm.comanda.value!!.id
        vm.lancar(item("Porção de batata"), 1, null, "")
        vm.lancar(item("Pudim"), 1, null, "")
        // 5100 is the price of the fries plus the pudding.
        esperar { vm.conta.value.total == 5100L }
        var cobrou = false
        vm.cobrarBalcao(5100L, FormaPagamento.DINHEIRO, "Ana") { cobrou = true }
        esperar { cobrou && vm.emPreparo.value.size == 2 }
        // Only one of the two items is marked ready, so the delivery covers part of the order.
        vm.itemPronto(vm.emPreparo.value.first().id)
        esperar { vm.filaDeEntrega.value.singleOrNull()?.itens == 1 }
        vm.entregarPedido(balcao)
        esperar { vm.aviso.value == "Pedido entregue." }
        // After a partial delivery the counter sale still waits for pickup.
        assertEquals(StatusComanda.AGUARDANDO_RETIRADA, agora { repo.comandaAgora(balcao)!!.status })
    }

    @Test
    fun fecharCaixaRegistraADiferencaDaGaveta() {
        entrarComoDono()
        venderNoBalcao("Refrigerante", FormaPagamento.DINHEIRO)
        var fechou = false
        // 650 cents counted in the drawer.
        vm.fecharCaixa(650L, "") { fechou = true }
        esperar { fechou }
        // Fundo de troco 0 + 700 em dinheiro esperados; contados 650.
        val resumo = vm.ultimoFechamento.value!!
        // Difference = counted minus expected = 650 − (0 float + 700 cash) = −50.
        assertEquals(-50L, resumo.diferenca)
        assertEquals(700L, resumo.totalRecebido)
        val turno = agora { repo.turno(resumo.turnoId)!! }
        assertEquals(StatusTurno.FECHADO, turno.status)
        assertEquals(650L, turno.dinheiroContadoCentavos)
        // The view model reports the shift as closed afterwards.
        assertTrue(vm.turnoEstaFechado())
    }

    @Test
    fun semCreditosNemCortesiasAMesaNaoFecha() {
        entrarComoDono()
        val comandaId = abrirMesa()
        vm.lancar(item("Água mineral"), 1, null, "")
        // 550 is one bottle of mineral water; it is paid in full first so that the only thing
        // blocking the close is the licence.
        esperar { vm.conta.value.total == 550L }
        vm.receber(550L, FormaPagamento.DINHEIRO, null)
        esperar { vm.totalPago.value == 550L }
        // The licence row is written through the DAO with no credits, first recharge done, every
        // courtesy granted and the current one used up.
        agora {
            val l = repo.licencaAgora()
            BancoDados.obter(app).licencaDao().salvar(
                l.copy(creditos = 0, primeiraRecargaFeita = true, cortesiasConcedidas = l.cortesiasMaximas,
                    cortesiaUsada = l.cortesiaTamanho)
            )
        }

        var fechou = false
        vm.fecharComanda { fechou = true }
        // Closing is refused with a warning and the callback never runs.
        esperar { vm.aviso.value?.startsWith("Créditos esgotados") == true }
        assertFalse(fechou)
        assertEquals(StatusComanda.ABERTA, agora { repo.comandaAgora(comandaId)!!.status })
        // The refusal leaves the comanda open and the licence marked as blocked.
        assertTrue(agora { repo.licencaAgora().bloqueado })
    }
}
