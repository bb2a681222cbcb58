/*
 * Wraps a nullable Estabelecimento flow so collectors only get non-null values, each item mapped
 * by AppViewModelEstabelecimentoCollector.
 */
package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.Estabelecimento
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AppViewModelEstabelecimentoFlow(
    private val upstream: Flow<Estabelecimento?>,
) : Flow<Estabelecimento> {
    override suspend fun collect(collector: FlowCollector<Estabelecimento>) {
        // Each collect call starts its own upstream collection.
        upstream.collect(AppViewModelEstabelecimentoCollector(collector))
    }
}
