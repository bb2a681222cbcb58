package ai.seven.setmesa.rede

import ai.seven.setmesa.MainActivity
import ai.seven.setmesa.SetMesaApp
import ai.seven.setmesa.agora
import ai.seven.setmesa.dados.BancoDados
import ai.seven.setmesa.esperar
import ai.seven.setmesa.rede.central.ClienteCentral
import ai.seven.setmesa.rede.central.EnderecoLocal
import ai.seven.setmesa.rede.central.ServicoCentral
import ai.seven.setmesa.rede.central.ServidorCentral
import ai.seven.setmesa.reiniciarApp
import ai.seven.setmesa.ui.AppViewModel
import ai.seven.setmesa.ui.telas.AbaRede
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** Admin › Rede: escolher Central liga o ServicoCentral (e o servidor responde); Sozinho o desliga. */
@RunWith(AndroidJUnit4::class)
class ServicoCentralTest {
    val regra = createAndroidComposeRule<MainActivity>()

    /** O BancoDados e a fábrica de view models são estáticos: esquece os dois depois que a tela (e o seu view model) se foi. */
    @get:Rule
    val regras: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun after() = reiniciarApp()
    }).around(regra)

    private var servico: ServiceController<ServicoCentral>? = null

    @After
    fun descer() {
        servico?.destroy()
    }

    @Test
    fun escolherCentralLigaOServicoQueRespondeEmPingESozinhoDesliga() {
        val app = shadowOf(regra.activity.application)
        val vm = ViewModelProvider(regra.activity)[AppViewModel::class.java]
        regra.runOnUiThread { regra.activity.setContent { AbaRede(vm) } }

        regra.onNodeWithText("Central da casa").performClick()
        regra.waitForIdle()
        val pedido = app.nextStartedService
        assertNotNull("A escolha não ligou nenhum serviço", pedido)
        assertEquals(ServicoCentral::class.java.name, pedido.component?.className)
        // O Robolectric não sobe o serviço sozinho: sobe pelo pedido, como o sistema faria.
        servico = Robolectric.buildService(ServicoCentral::class.java, pedido).create().startCommand(0, 1)
        assertNotNull(shadowOf(servico!!.get()).lastForegroundNotification)
        assertTrue(ServicoCentral.estaNoAr())
        esperar { vm.estabelecimento.value.modoAparelho == "CENTRAL" }
        val ping = agora {
            var r = ClienteCentral.testar("127.0.0.1:8780")
            while (r !is ClienteCentral.Resultado.Sucesso) { kotlinx.coroutines.delay(50); r = ClienteCentral.testar("127.0.0.1:8780") }
            r
        }
        assertEquals(vm.estabelecimento.value.nome, ping.casa)
        // A central mostra o convite com a chave dela (no endereço da máquina, que só se mostra)
        // e, no refresco seguinte, o terminal que bateu no /ping.
        esperar { vm.estabelecimento.value.chaveCentral.isNotBlank() }
        regra.mainClock.advanceTimeBy(3_100)
        regra.waitForIdle()
        EnderecoLocal.enderecoCompleto(ServidorCentral.PORTA)?.let { ip ->
            regra.onNodeWithText(ClienteCentral.montarConvite(ip, vm.estabelecimento.value.chaveCentral)).assertExists()
        }
        regra.onNodeWithText("Aparelhos que já falaram com a central: 1").assertExists()
        regra.onNodeWithText("127.0.0.1", substring = true).assertExists()

        regra.onNodeWithText("Sozinho").performClick()
        regra.waitForIdle()
        assertEquals(ServicoCentral::class.java.name, app.nextStoppedService?.component?.className)
        servico!!.destroy(); servico = null
        assertNull(ServicoCentral.servidor)
        assertTrue(runBlocking { ClienteCentral.testar("127.0.0.1:8780") } is ClienteCentral.Resultado.Falha)
    }

    @Test
    fun appQueSobeEmModoCentralReligaOServico() {
        val app = regra.activity.application as SetMesaApp
        assertNull(shadowOf(app).nextStartedService)
        runBlocking { app.repositorio.salvarEstabelecimento(app.repositorio.estabelecimentoAgora().copy(modoAparelho = "CENTRAL")) }
        // O que o onCreate do app faz depois das sementes (liga o serviço na thread principal).
        val religar = SetMesaApp::class.java.getDeclaredMethod("religarCentralSePreciso",
            BancoDados::class.java, Continuation::class.java).apply { isAccessible = true }
        val tarefa = CoroutineScope(Dispatchers.IO).launch {
            suspendCoroutineUninterceptedOrReturn<Any?> { c -> religar.invoke(app, BancoDados.obter(app), c) }
        }
        // O serviço é ligado na thread principal: roda o looper dela até a tarefa acabar.
        esperar { tarefa.isCompleted }
        assertEquals(ServicoCentral::class.java.name, shadowOf(app).nextStartedService?.component?.className)
    }
}
