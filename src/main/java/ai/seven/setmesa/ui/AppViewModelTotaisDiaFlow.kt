package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.TotalPorForma
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class AppViewModelTotaisDiaFlow(
    private val viewModel: AppViewModel,
) {
    suspend operator fun invoke(collector: FlowCollector<List<TotalPorForma>>, diaInicio: Long) {
        // Intervalo de um dia (em milissegundos) a partir de diaInicio
        val flow = viewModel.repo.totaisDoDia(diaInicio, diaInicio + 86_400_000L)
        collector.emitAll(flow)
    }
}
