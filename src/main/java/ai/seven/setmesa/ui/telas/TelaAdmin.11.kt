package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dados.Estabelecimento
import ai.seven.setmesa.dados.TrabalhoImpressao
import ai.seven.setmesa.impressao.ImpressoraPareada
import ai.seven.setmesa.ui.AppViewModel
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

// This file holds one section of the admin screen's top-level helpers: small readers and
// writers for the printer tab's state, plus the callbacks that save establishment fields.

private fun estabelecimentoDe(est: State<Estabelecimento>): Estabelecimento {
    return est.value
}

private fun pareadasDe(pareadas: MutableState<List<ImpressoraPareada>>): List<ImpressoraPareada> {
    return pareadas.value
}

private fun definirPareadas(pareadas: MutableState<List<ImpressoraPareada>>, list: List<ImpressoraPareada>) {
    pareadas.value = list
}

private fun imprimindoDe(imprimindo: State<Boolean>): Boolean {
    return imprimindo.value
}

/**
 * The state is read at call time, so the saved copy carries the latest other fields and replaces
 * only nomeLoja.
 */
private fun salvarCampoA(vm: AppViewModel, est: State<Estabelecimento>, it: String) {
    vm.salvarEstabelecimento(estabelecimentoDe(est).copy(nomeLoja = it))
}

private fun salvarCampoB(vm: AppViewModel, est: State<Estabelecimento>, it: String) {
    vm.salvarEstabelecimento(estabelecimentoDe(est).copy(slogan = it))
}

/**
 * Writes a fixed column count of 32. The copy keeps every other establishment field as read from
 * the state when the callback runs.
 */
private fun salvarCampoC(vm: AppViewModel, est: State<Estabelecimento>) {
    vm.salvarEstabelecimento(estabelecimentoDe(est).copy(colunasImpressora = 32))
}

/**
 * Same as salvarCampoC, but with 48 columns.
 */
private fun salvarCampoD(vm: AppViewModel, est: State<Estabelecimento>) {
    vm.salvarEstabelecimento(estabelecimentoDe(est).copy(colunasImpressora = 48))
}

private fun pendentesDe(pendentes: State<List<TrabalhoImpressao>>): List<TrabalhoImpressao> {
    return pendentes.value
}
