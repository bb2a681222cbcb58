package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dados.Estabelecimento
import ai.seven.setmesa.dados.Recarga
import ai.seven.setmesa.dados.VendaPendente
import ai.seven.setmesa.dominio.CicloDoPlano
import ai.seven.setmesa.dominio.EstadoLicenca
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

// Small functions that read and write the Compose state values used by the
// plan tab.

private fun cicloDe(s: State<CicloDoPlano>) = s.value
private fun faturamentoDe(s: State<Long>) = s.value
private fun pendentesDe(s: State<Int>) = s.value
private fun mesContratoDe(s: State<Int>) = s.value
private fun estabelecimentoDe(s: State<Estabelecimento?>) = s.value
private fun licencaDe(s: State<EstadoLicenca>) = s.value
private fun recargasDe(s: State<List<Recarga>>) = s.value
private fun buscandoDe(s: State<Boolean>) = s.value
private fun servidorDe(s: MutableState<String>) = s.value
private fun setServidor(s: MutableState<String>, v: String) { s.value = v }
private fun totalDeVendasDe(s: State<Int>) = s.value
private fun pendentesListaDe(s: State<List<VendaPendente>>) = s.value
private fun mostrarPendentesDe(s: MutableState<Boolean>) = s.value
private fun setMostrarPendentes(s: MutableState<Boolean>, v: Boolean) { s.value = v }
