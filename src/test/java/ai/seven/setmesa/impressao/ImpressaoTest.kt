/*
 * End-to-end printing tests that run through the real view model, its document builders and its
 * persisted print queue. Network thermal printers are stood in for by local TCP listeners that
 * capture each connection's bytes. The Bluetooth printer is a Robolectric shadow device whose
 * RFCOMM output is read on a side thread. Every test seeds a fresh app and subscribes to the view
 * model's flows before acting. Teardown stops those subscriptions, closes the listeners and resets
 * the app's static state, so the next test starts clean.
 */
package ai.seven.setmesa.impressao

import ai.seven.setmesa.SetMesaApp
import ai.seven.setmesa.agora
import ai.seven.setmesa.appSemeado
import ai.seven.setmesa.dados.BancoDados
import ai.seven.setmesa.dados.FormaPagamento
import ai.seven.setmesa.dados.ItemCardapio
import ai.seven.setmesa.dados.Repositorio
import ai.seven.setmesa.dominio.ModoDivisao
import ai.seven.setmesa.ouvir
import ai.seven.setmesa.reiniciarApp
import ai.seven.setmesa.ui.AppViewModel
import android.Manifest
import android.bluetooth.BluetoothAdapter
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.ByteArrayOutputStream
import java.net.ServerSocket
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice

/**
 * As impressões do app pela sua própria fila (AppViewModel → Documentos → fila → impressora):
 * térmicas de rede são ouvintes TCP em 127.0.0.1; a Bluetooth é a das sombras do Robolectric.
 */
@RunWith(AndroidJUnit4::class)
class ImpressaoTest {
    private lateinit var app: SetMesaApp
    private lateinit var repo: Repositorio
    private lateinit var vm: AppViewModel
    /**
     * Collector jobs started in subir. They must be cancelled in descer, or they would keep the
     * old view model's flows running.
     */
    private val ouvintes = mutableListOf<Job>()
    /**
     * Every listener created by termica(), kept so descer can close them all.
     */
    private val termicas = mutableListOf<TermicaDeRede>()

    /** Térmica de rede: guarda o texto de cada conexão recebida. */
    private class TermicaDeRede(porta: Int = 0) {
        // Port 0 asks the OS for any free port. An explicit port is used only to revive a printer
        // on a port that was previously dead.
        val servidor = ServerSocket(porta)
        val porta = servidor.localPort
        // Synchronized because the accept thread appends while the test thread reads.
        val recebidos: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
        init {
            Thread {
                // The loop ends once the socket is closed; accept then throws, and the exception
                // is swallowed.
                while (!servidor.isClosed) try {
                    // Reads until the client closes the connection, so one entry holds one whole
                    // print job. ISO_8859_1 maps every byte to one char, so ESC/POS control bytes
                    // survive intact for the asserts.
                    servidor.accept().use { recebidos += String(it.getInputStream().readBytes(), Charsets.ISO_8859_1) }
                } catch (_: Exception) { }
            }.apply { isDaemon = true }.start()
        }
    }

    @Before
    fun subir() {
        app = appSemeado()
        repo = app.repositorio
        vm = AppViewModel(app)
        // Como as telas fazem: alguém ouve os StateFlows (WhileSubscribed).
        ouvintes += vm.ouvir(vm.comanda, vm.itensDaComanda, vm.clientesDaComanda, vm.conta, vm.totalPago,
            vm.itensCardapio, vm.mesaDaComanda, vm.filaDeImpressao)
    }

    @After
    fun descer() {
        // Stops the collectors first, then the listeners, and only then drops the database and
        // factory singletons.
        ouvintes.forEach { it.cancel() }
        termicas.forEach { it.servidor.close() }
        reiniciarApp()
    }

    /** O esperar do Apoio, mostrando o aviso do view model se a condição não se cumprir. */
    private fun esperar(condicao: () -> Boolean) = ai.seven.setmesa.esperar(aviso = { vm.aviso.value }, condicao = condicao)

    private fun termica(porta: Int = 0) = TermicaDeRede(porta).also { termicas += it }

    /** Espera a impressão que traz [texto] chegar à [termica] e devolve o seu texto. */
    private fun chegou(termica: TermicaDeRede, texto: String): String {
        // Waits on the listener itself, then returns the first matching job. If several jobs
        // match, callers get the earliest one.
        esperar { termica.recebidos.any { texto in it } }
        return termica.recebidos.first { texto in it }
    }

    private fun configurar(cozinha: String, caixa: String, chavePix: String = "") {
        val est = agora { repo.estabelecimentoAgora() }
        vm.salvarEstabelecimento(est.copy(impressoraCozinhaMac = cozinha, impressoraCaixaMac = caixa, chavePix = chavePix))
        // vm.salvarEstabelecimento is asynchronous, so the test waits until the saved caixa
        // address can be read back from the repository.
        esperar { agora { repo.estabelecimentoAgora() }.impressoraCaixaMac == caixa }
    }

    private fun entrarComoDono() {
        val dono = agora { repo.funcionariosAtivos().first().first { it.nome == "Dono" } }
        // Creating the owner's own password yields a recovery code. Seeing that code appear
        // confirms the login finished, and it is then marked as read.
        vm.criarPropriaSenha(dono.id, "1234") {}
        esperar { vm.codigoRecuperacao.value != null }
        vm.codigoRecuperacaoLido()
    }

    /**
     * Matches by prefix, because seeded menu names can be longer than the text used here, e.g.
     * "Suco natural 500ml".
     */
    private fun item(nome: String): ItemCardapio = agora { repo.itensAtivos().first().first { it.nome.startsWith(nome) } }

    @Test
    fun impressoesDaMesaChegamACozinhaEAoCaixa() {
        val cozinha = termica(); val caixa = termica()
        configurar("127.0.0.1:${cozinha.porta}", "127.0.0.1:${caixa.porta}", chavePix = "pix@restaurante.com")
        entrarComoDono()
        var comandaId = 0L
        vm.abrirMesa(agora { repo.mesasAtivas().first().first() }.id) { comandaId = it }
        // Waits for both the callback and the view model's current comanda, since the launches
        // below act on vm.comanda.
        esperar { comandaId != 0L && vm.comanda.value?.id == comandaId }
        vm.adicionarPessoa("Ana"); esperar { vm.clientesDaComanda.value.size == 1 }
        vm.adicionarPessoa("Bia"); esperar { vm.clientesDaComanda.value.size == 2 }
        val (ana, bia) = vm.clientesDaComanda.value
        vm.lancar(item("Porção de batata"), 2, ana.id, "bem frita")
        vm.lancar(item("Suco natural"), 1, bia.id, "")
        vm.mudarModoDivisao(ModoDivisao.POR_CONSUMO)
        esperar { vm.conta.value.partes.size == 2 }

        // Comanda da cozinha: só o que vai para a cozinha, com quem pediu e a observação.
        vm.enviarParaCozinha()
        val cupomCozinha = chegou(cozinha, "*** COZINHA ***")
        // The kitchen ticket strips accents ("Porcao"), prints the observation in capitals and
        // names the diner in parentheses.
        assertTrue(cupomCozinha, "2x Porcao de batata frita" in cupomCozinha && "(Ana)" in cupomCozinha && "BEM FRITA" in cupomCozinha)
        // The juice is not a kitchen item, so it must not appear on the kitchen ticket.
        assertFalse(cupomCozinha, "Suco" in cupomCozinha)
        // ESC/POS: negrito (ESC E 1) e altura dupla (GS ! 1) ligados e desligados; acentos tirados.
        assertTrue(listOf("\u001bE\u0001", "\u001d!\u0001", "\u001d!\u0000", "\u001bE\u0000").all { it in cupomCozinha })

        vm.imprimirContaDaMesa(comDivisao = true)
        val contaMesa = chegou(caixa, "DIVISAO DA CONTA")
        assertTrue(contaMesa, "Suco natural 500ml" in contaMesa && "TOTAL" in contaMesa && "Ana" in contaMesa)
        // The receipt must carry the comanda id and contain no '?' character anywhere.
        assertTrue(contaMesa, "Conta no $comandaId" in contaMesa && '?' !in contaMesa)

        // Via de uma pessoa, com o Pix (o QR leva o copia-e-cola).
        val parteAna = vm.conta.value.partes.first { it.nome == "Ana" }
        vm.imprimirViaDoCliente(parteAna)
        val via = chegou(caixa, "ANA")
        assertTrue(via, "A PAGAR" in via && "Pague com Pix" in via && "br.gov.bcb.pix" in via && "pix@restaurante.com" in via && "- Conta no $comandaId" in via)

        vm.imprimirTodasAsVias()
        // Ana's via from earlier plus the two printed now makes three "A PAGAR" receipts on the
        // caixa.
        esperar { caixa.recebidos.count { "A PAGAR" in it } == 3 }
        assertTrue(caixa.recebidos.any { "BIA" in it && "A PAGAR" in it })

        vm.receber(vm.conta.value.total, FormaPagamento.DINHEIRO, null)
        esperar { vm.totalPago.value == vm.conta.value.total }
        var fechou = false
        vm.fecharComanda { fechou = true }
        esperar { fechou }
        vm.reimprimirComanda(comandaId)
        // Expects exactly two caixa jobs with both TOTAL and the batata line. The kitchen still
        // has its single ticket, so reprinting sends nothing to the kitchen.
        esperar { caixa.recebidos.count { "TOTAL" in it && "Porcao de batata" in it } == 2 }
        assertEquals(1, cozinha.recebidos.size)
    }

    @Test
    fun balcaoFechamentoEPaginaDeTesteChegamAsImpressoras() {
        val cozinha = termica(); val caixa = termica()
        configurar("127.0.0.1:${cozinha.porta}", "127.0.0.1:${caixa.porta}")
        entrarComoDono()
        vm.novaVendaBalcao {}
        esperar { vm.comanda.value != null }
        val id = vm.comanda.value!!.id
        vm.lancar(item("Pudim"), 1, null, "")
        // 1600 is the seeded pudding price; waiting for it confirms the item entered the bill
        // before charging.
        esperar { vm.conta.value.total == 1600L }
        var terminou = false
        vm.cobrarBalcao(1600L, FormaPagamento.DINHEIRO, "João") { terminou = true }
        esperar { terminou }
        // Reads the finished sale from the repository to get the ticket number it was assigned.
        val venda = agora { repo.comandaAgora(id)!! }

        val comprovante = chegou(caixa, "SUA SENHA")
        assertTrue(comprovante, "${venda.numeroPedido}" in comprovante && "1x Pudim" in comprovante && "Dinheiro" in comprovante)
        val preparo = chegou(cozinha, "*** PREPARO ***")
        // The customer name comes out in capitals and without the accent, "João" becoming "JOAO".
        assertTrue(preparo, "SENHA ${venda.numeroPedido}" in preparo && "JOAO" in preparo && "1x Pudim" in preparo)

        // A senha de novo sai no caixa.
        vm.reimprimirSenha(venda)
        // chegou returns the first match, and the only "*** PREPARO ***" on the caixa is this
        // reprint. The original preparation ticket went to the kitchen.
        val senha = chegou(caixa, "*** PREPARO ***")
        assertTrue(senha, "SENHA ${venda.numeroPedido}" in senha)

        vm.fecharCaixa(1600L, "") {}
        val fechamento = chegou(caixa, "FECHAMENTO DE CAIXA")
        // 1600 centavos are printed in Brazilian format as "16,00".
        assertTrue(fechamento, "Dono" in fechamento && "16,00" in fechamento)
        assertTrue(fechamento, "Turno no" in fechamento && '?' !in fechamento)

        vm.testarImpressora("127.0.0.1:${cozinha.porta}", "Rede")
        assertTrue(chegou(cozinha, "TESTE OK").contains("Impressora: Rede"))
    }

    @Test
    fun impressoraForaDoArVoltaMaisTardeComOErroEImprimeOuCancela() {
        // The socket binds a free port and closes at once, leaving nothing listening there, so the
        // connection fails.
        val portaMorta = ServerSocket(0).use { it.localPort }
        vm.testarImpressora("127.0.0.1:$portaMorta", "Rede")
        esperar { vm.filaDeImpressao.value.any { it.tentativas >= 1 } }
        val falhou = vm.filaDeImpressao.value.single()
        assertTrue(falhou.ultimoErro, "127.0.0.1:$portaMorta" in falhou.ultimoErro)
        // A failed job stays in the queue with its error text, and its next attempt is scheduled
        // in the future.
        assertTrue(falhou.proximaTentativaEm > System.currentTimeMillis())

        // A impressora volta: "imprimir tudo agora" entrega sem esperar o intervalo.
        val voltou = termica(portaMorta)
        vm.tentarImprimirAgora()
        assertTrue(chegou(voltou, "TESTE OK").isNotEmpty())
        esperar { vm.filaDeImpressao.value.isEmpty() }
        // A delivered job leaves the visible queue, but its row stays in the table with status
        // IMPRESSO.
        assertEquals("IMPRESSO", agora { BancoDados.obter(app).trabalhoImpressaoDao().porId(falhou.id)!!.status })

        // Outro cupom para impressora desligada: cancelado, sai da fila.
        vm.testarImpressora("127.0.0.1:${ServerSocket(0).use { it.localPort }}", "Rede")
        // A fresh dead port; the test waits until the job has recorded an error before cancelling
        // it.
        esperar { vm.filaDeImpressao.value.any { it.ultimoErro.isNotBlank() } }
        val outro = vm.filaDeImpressao.value.single()
        vm.cancelarImpressao(outro.id)
        esperar { vm.filaDeImpressao.value.isEmpty() }
        assertEquals("CANCELADO", agora { BancoDados.obter(app).trabalhoImpressaoDao().porId(outro.id)!!.status })
    }

    @Test
    fun impressoraBluetoothPareadaApareceNaEscolhaERecebeOsBytes() {
        // Connect and scan permissions must be granted before the app can list bonded devices.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adaptador = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adaptador).setEnabled(true)
        val mac = "00:11:22:AA:BB:CC"
        val dispositivo = ShadowBluetoothDevice.newInstance(mac)
        shadowOf(dispositivo).setName("Termica BT")
        shadowOf(adaptador).setBondedDevices(setOf(dispositivo))
        assertEquals(listOf(ImpressoraPareada("Termica BT", mac)), vm.impressorasPareadas())

        // O socket RFCOMM das sombras é um só: o que o app escrever sai nesta ponta.
        val ponta = shadowOf(dispositivo.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
            .outputStreamSink
        val lido = ByteArrayOutputStream()
        // Drains the sink on a daemon thread so the app's writes never block. The lock on lido is
        // shared with the waits below.
        Thread {
            val buf = ByteArray(512)
            try { while (true) { val n = ponta.read(buf); if (n < 0) break; synchronized(lido) { lido.write(buf, 0, n) } } } catch (_: Exception) { }
        }.apply { isDaemon = true }.start()

        // The Bluetooth MAC is configured as the kitchen printer and the caixa is left empty.
        configurar(mac, "")
        vm.testarImpressora(mac, "Termica BT")
        // Waits for "para uso.", the text at the end of the test page, then for the queue to
        // empty, before checking the content.
        esperar { synchronized(lido) { lido.toString(Charsets.ISO_8859_1.name()) }.contains("para uso.") }
        esperar { vm.filaDeImpressao.value.isEmpty() }
        val texto = synchronized(lido) { lido.toString(Charsets.ISO_8859_1.name()) }
        assertTrue(texto, "TESTE OK" in texto && "Impressora: Termica BT" in texto)
    }
}
