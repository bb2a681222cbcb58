package ai.seven.setmesa.impressao

import ai.seven.setmesa.dados.Repositorio
import ai.seven.setmesa.dados.TrabalhoImpressao

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A fila viva dos cupons.
 *
 * Um laço acorda a cada poucos segundos e procura cupons salvos que estão prontos para uma
 * nova tentativa de impressão.
 *
 * A regra: a impressora confirma, e só então o cupom é carimbado como impresso.
 */
class FilaDeImpressao(
    private val contexto: Context,
    private val repo: Repositorio
) {

    /**
     * SupervisorJob keeps one failing launch from cancelling the others, including the endless
     * loop.
     */
    private val escopo = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Serializes passes from the loop and from cutucar, so two passes never attempt the same
     * coupon at once and print it twice.
     */
    private val trava = Mutex()

    /**
     * Quanto esperar entre tentativas, para que uma impressora desligada não seja
     * bombardeada sem descanso.
     *
     * As PRIMEIRAS tentativas voltam depressa; depois o tempo vai se esticando.
     */
    private fun esperaApos(tentativas: Int): Long = when {
        tentativas <= 1 -> 5_000L   // 1ª tentativa já volta em 5s
        tentativas == 2 -> 15_000L
        tentativas == 3 -> 30_000L
        // Attempts 4 to 6 wait one minute; from the 7th on, three minutes.
        tentativas <= 6 -> 60_000L
        else -> 180_000L
    }

    /**
     * "Colocar a fila pra rodar": a cada 4 segundos procura cupons prontos e tenta entregar.
     */
    fun comecar() {
        escopo.launch {
            // limpeza dos cupons com mais de 3 dias, uma vez ao começar
            repo.limparImpressoesAntigas(System.currentTimeMillis() - 3 * 86_400_000L)
            while (true) {
                // Any exception only ends this pass; the loop keeps running and retries 4 seconds
                // later.
                try { rodarUmaVolta() } catch (_: Exception) { }
                delay(4_000)
            }
        }
    }

    /** Dá uma "cutucada" imediata na fila. */
    fun cutucar() {
        escopo.launch { try { rodarUmaVolta() } catch (_: Exception) { } }
    }

    /** Uma volta de tentativas sobre todos os cupons vencidos, um de cada vez. */
    private suspend fun rodarUmaVolta() = trava.withLock {
        val agora = System.currentTimeMillis()
        for (trabalho in repo.impressoesProntasParaTentar(agora)) {
            entregar(trabalho)
        }
    }

    /** Uma tentativa de um cupom só: marca como impresso se der certo, agenda outra se não. */
    private suspend fun entregar(trabalho: TrabalhoImpressao) {
        // Checked before printing because a blank destination always fails in Impressora and would
        // otherwise be rescheduled forever.
        if (trabalho.destino.isBlank()) {
            // sem impressora escolhida: não adianta insistir, cancela o cupom.
            repo.marcarImpressaoCancelada(trabalho.id)
            return
        }
        when (val r = Impressora.imprimir(contexto, trabalho.destino, trabalho.dados)) {
            is ResultadoImpressao.Sucesso -> repo.marcarImpresso(trabalho.id)
            is ResultadoImpressao.Falha -> {
                // Count including this failure: a job at 2 attempts becomes 3 and waits 30 s.
                val n = trabalho.tentativas + 1
                repo.registrarFalhaDeImpressao(
                    trabalho.id, n, r.mensagem, System.currentTimeMillis() + esperaApos(n)
                )
            }
        }
    }
}
