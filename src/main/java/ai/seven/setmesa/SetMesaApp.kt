package ai.seven.setmesa

import ai.seven.setmesa.dados.BancoDados
import ai.seven.setmesa.dados.Repositorio
import ai.seven.setmesa.dados.Sementes
import ai.seven.setmesa.impressao.FilaDeImpressao
import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class SetMesaApp : Application() {

    lateinit var repositorio: Repositorio
        private set

    // Fila de impressão, criada e iniciada junto com o app.
    lateinit var filaDeImpressao: FilaDeImpressao
        private set

    override fun onCreate() {
        super.onCreate()
        val banco = BancoDados.obter(this)
        repositorio = Repositorio(banco)
        // The print queue starts before seeding finishes, so it has to cope with an empty or
        // partly seeded database.
        filaDeImpressao = FilaDeImpressao(this, repositorio).apply { comecar() }

        // SupervisorJob keeps one failing child from cancelling this scope, and nothing ever
        // cancels it. Seeding runs first, so the CENTRAL check reads seeded data.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            Sementes.aplicarSePrecisar(banco)
            // Se o aparelho está configurado como "CENTRAL", liga o serviço
            // de novo. Sem estabelecimento gravado, não liga nada.
            religarCentralSePreciso(banco)
        }
    }

    /** Liga o serviço do CENTRAL se o aparelho estiver nesse modo: consulta
     *  o banco fora da thread principal e liga o serviço na principal. */
    private suspend fun religarCentralSePreciso(banco: BancoDados) {
        try {
            val est = banco.estabelecimentoDao().buscar() ?: return
            if (est.modoAparelho != "CENTRAL") return
            kotlinx.coroutines.withContext(Dispatchers.Main) {
                ai.seven.setmesa.rede.central.ServicoCentral.ligar(this@SetMesaApp)
            }
        } catch (e: Exception) {
            // Falhas são ignoradas; o app segue funcionando.
        }
    }
}
