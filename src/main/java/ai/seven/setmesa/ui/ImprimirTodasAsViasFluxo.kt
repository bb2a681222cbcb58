package ai.seven.setmesa.ui

import ai.seven.setmesa.dominio.ParteDaConta

/** Uma impressão por via. */
internal suspend fun AppViewModel.imprimirTodasAsViasFluxo(partes: List<ParteDaConta>) {
    // Uma via por vez, em ordem.
    partes.forEach { imprimirVia(it) }
    // Uses partes.size, so an empty list still reports "0 vias".
    avisar("${partes.size} vias impressas.")
}
