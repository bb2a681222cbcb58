package ai.seven.setmesa

import ai.seven.setmesa.dados.BancoDados
import ai.seven.setmesa.ui.AppViewModel
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

// Apoio comum dos testes sob o Robolectric: reiniciar o app entre os testes, esperar e rodar já.

/**
 * Cada teste começa do zero. O Robolectric dá a cada teste um SetMesaApp novo e uma pasta de
 * dados nova, mas dois estáticos sobrevivem entre os testes: o singleton do BancoDados e a
 * fábrica de view models do androidx (AndroidViewModelFactory guarda o primeiro Application e
 * o entrega a todo AppViewModel criado depois). Esquecidos os dois, o próximo teste abre um
 * banco novo, semeado pelo seu próprio SetMesaApp. O banco velho não é fechado nem apagado: a
 * fila de impressão do app que acabou ainda o consulta, e a pasta dele já não é a do próximo.
 * Chamar depois de cada teste (no @After, ou numa regra por fora da regra do Compose).
 */
fun reiniciarApp() {
    BancoDados::class.java.getDeclaredField("instancia").apply { isAccessible = true }.set(null, null)
    esquecerFabrica()
}

/** Esquece a fábrica de AndroidViewModel (o Application que ela guardou é o de outro teste). */
fun esquecerFabrica() {
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
        .apply { isAccessible = true }.set(null, null)
}

/**
 * Roda o looper principal (viewModelScope, Dispatchers.Main) até a condição valer, por até
 * [segundos]; se não valer, falha, mostrando o [aviso] quando houver um.
 */
fun esperar(segundos: Int = 10, aviso: (() -> Any?)? = null, condicao: () -> Boolean) {
    val limite = System.currentTimeMillis() + segundos * 1000L
    while (System.currentTimeMillis() < limite) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condicao()) return
        Thread.sleep(20)
    }
    fail("A condição não se cumpriu em $segundos s" + (aviso?.let { " (aviso: ${it()})" } ?: ""))
}

/** Roda o [bloco] suspenso agora, por até 10 s. */
fun <T> agora(bloco: suspend () -> T): T = runBlocking { withTimeout(10_000) { bloco() } }

/** O SetMesaApp deste teste, já semeado (as sementes entram numa corrotina; o cardápio é o último). */
fun appSemeado(): SetMesaApp = ApplicationProvider.getApplicationContext<SetMesaApp>()
    .also { app -> agora { app.repositorio.itensAtivos().first { it.isNotEmpty() } } }

/** Como as telas fazem: alguém precisa ouvir os StateFlows (WhileSubscribed) para que andem. */
fun AppViewModel.ouvir(vararg fluxos: Flow<*>): List<Job> = fluxos.map { f -> viewModelScope.launch { f.collect {} } }
