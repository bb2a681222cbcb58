/*
 * Exposes a Flow<Long> where each value is the centavos total of one upstream Pagamento list,
 * summed by AppViewModelTotalPagamentosCollector.
 */
package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.Pagamento
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AppViewModelTotalPagamentosFlow(
    private val upstream: Flow<List<Pagamento>>,
) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        upstream.collect(AppViewModelTotalPagamentosCollector(collector))
    }
}
