package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dados.Estabelecimento
import ai.seven.setmesa.ui.AppViewModel
import ai.seven.setmesa.util.Dinheiro
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * These helpers only read or write the state's value and do no validation. All cleanup happens in
 * salvarRestaurante.
 */
private fun getEstabelecimento(estDelegate: State<Estabelecimento>): Estabelecimento {
    return estDelegate.value
}

private fun getNome(nomeDelegate: MutableState<String>): String {
    return nomeDelegate.value
}

private fun setNome(nomeDelegate: MutableState<String>, s: String) {
    nomeDelegate.value = s
}

private fun getDocumento(documentoDelegate: MutableState<String>): String {
    return documentoDelegate.value
}

private fun setDocumento(documentoDelegate: MutableState<String>, s: String) {
    documentoDelegate.value = s
}

private fun getEndereco(enderecoDelegate: MutableState<String>): String {
    return enderecoDelegate.value
}

private fun setEndereco(enderecoDelegate: MutableState<String>, s: String) {
    enderecoDelegate.value = s
}

private fun getTelefone(telefoneDelegate: MutableState<String>): String {
    return telefoneDelegate.value
}

private fun setTelefone(telefoneDelegate: MutableState<String>, s: String) {
    telefoneDelegate.value = s
}

private fun getTaxa(taxaDelegate: MutableState<String>): String {
    return taxaDelegate.value
}

private fun setTaxa(taxaDelegate: MutableState<String>, s: String) {
    taxaDelegate.value = s
}

private fun getCobrarTaxa(cobrarTaxaDelegate: MutableState<Boolean>): Boolean {
    return cobrarTaxaDelegate.value
}

private fun setCobrarTaxa(cobrarTaxaDelegate: MutableState<Boolean>, z: Boolean) {
    cobrarTaxaDelegate.value = z
}

private fun getChavePix(chavePixDelegate: MutableState<String>): String {
    return chavePixDelegate.value
}

private fun setChavePix(chavePixDelegate: MutableState<String>, s: String) {
    chavePixDelegate.value = s
}

private fun getBeneficiario(beneficiarioDelegate: MutableState<String>): String {
    return beneficiarioDelegate.value
}

private fun setBeneficiario(beneficiarioDelegate: MutableState<String>, s: String) {
    beneficiarioDelegate.value = s
}

private fun getCidade(cidadeDelegate: MutableState<String>): String {
    return cidadeDelegate.value
}

private fun setCidade(cidadeDelegate: MutableState<String>, s: String) {
    cidadeDelegate.value = s
}

private fun getCouvert(couvertDelegate: MutableState<String>): String {
    return couvertDelegate.value
}

private fun setCouvert(couvertDelegate: MutableState<String>, s: String) {
    couvertDelegate.value = s
}

private fun getCouvertPadrao(couvertPadraoDelegate: MutableState<Boolean>): Boolean {
    return couvertPadraoDelegate.value
}

private fun setCouvertPadrao(couvertPadraoDelegate: MutableState<Boolean>, z: Boolean) {
    couvertPadraoDelegate.value = z
}

private fun getGarcomPodeTirar(garcomPodeTirarDelegate: MutableState<Boolean>): Boolean {
    return garcomPodeTirarDelegate.value
}

private fun setGarcomPodeTirar(garcomPodeTirarDelegate: MutableState<Boolean>, z: Boolean) {
    garcomPodeTirarDelegate.value = z
}

private fun getUsarSenha(usarSenhaDelegate: MutableState<Boolean>): Boolean {
    return usarSenhaDelegate.value
}

private fun setUsarSenha(usarSenhaDelegate: MutableState<Boolean>, z: Boolean) {
    usarSenhaDelegate.value = z
}

private fun getEmail(emailDelegate: MutableState<String>): String {
    return emailDelegate.value
}

private fun setEmail(emailDelegate: MutableState<String>, s: String) {
    emailDelegate.value = s
}

private fun getWhatsapp(whatsappDelegate: MutableState<String>): String {
    return whatsappDelegate.value
}

private fun setWhatsapp(whatsappDelegate: MutableState<String>, s: String) {
    whatsappDelegate.value = s
}

private fun getComImpressora(comImpressoraDelegate: MutableState<Boolean>): Boolean {
    return comImpressoraDelegate.value
}

private fun setComImpressora(comImpressoraDelegate: MutableState<Boolean>, z: Boolean) {
    comImpressoraDelegate.value = z
}

private fun getMinimoVendas(minimoVendasDelegate: MutableState<String>): String {
    return minimoVendasDelegate.value
}

private fun setMinimoVendas(minimoVendasDelegate: MutableState<String>, s: String) {
    minimoVendasDelegate.value = s
}

/**
 * Builds one Estabelecimento from the form states and hands it to the view model in a single call.
 * Text fields are trimmed; the couvert and service rate are parsed with fallbacks rather than
 * rejected.
 */
private fun salvarRestaurante(vm: AppViewModel, estDelegate: State<Estabelecimento>, nomeDelegate: MutableState<String>, documentoDelegate: MutableState<String>, enderecoDelegate: MutableState<String>, telefoneDelegate: MutableState<String>, taxaDelegate: MutableState<String>, cobrarTaxaDelegate: MutableState<Boolean>, chavePixDelegate: MutableState<String>, beneficiarioDelegate: MutableState<String>, cidadeDelegate: MutableState<String>, couvertDelegate: MutableState<String>, couvertPadraoDelegate: MutableState<Boolean>, garcomPodeTirarDelegate: MutableState<Boolean>, usarSenhaDelegate: MutableState<Boolean>, emailDelegate: MutableState<String>, whatsappDelegate: MutableState<String>) {
    // The establishment is read once, when saving, and used as the base for the copy. Later
    // changes to estDelegate do not affect this save.
    val estabelecimento: Estabelecimento = getEstabelecimento(estDelegate)
    val nome: String = getNome(nomeDelegate).trim()
    // Trimming happens first, so a name of only spaces also falls back to "Meu Restaurante". The
    // saved name is never blank.
    val nomeFinal: String = nome.ifBlank { "Meu Restaurante" }
    val documento: String = getDocumento(documentoDelegate).trim()
    val endereco: String = getEndereco(enderecoDelegate).trim()
    val telefone: String = getTelefone(telefoneDelegate).trim()
    // Taxa de serviço limitada a 0..30%, com 10% quando o texto não é um número
    val taxaServicoPct: Int = getTaxa(taxaDelegate).toIntOrNull()?.coerceIn(0, 30) ?: 10
    val cobrarTaxaServico: Boolean = getCobrarTaxa(cobrarTaxaDelegate)
    val chavePix: String = getChavePix(chavePixDelegate).trim()
    val beneficiario: String = getBeneficiario(beneficiarioDelegate).trim()
    val cidade: String = getCidade(cidadeDelegate).trim()
    // When Dinheiro.paraCentavos returns null, the couvert is saved as 0 cents instead of keeping
    // the previous value.
    val couvertCentavos: Long = Dinheiro.paraCentavos(getCouvert(couvertDelegate)) ?: 0L
    // Fields not named in copy() keep the values already stored in estabelecimento. Only this
    // form's fields are overwritten on save.
    vm.salvarEstabelecimento(estabelecimento.copy(nome = nomeFinal, documento = documento, endereco = endereco, telefone = telefone, chavePix = chavePix, beneficiarioPix = beneficiario, cidadePix = cidade, taxaServicoPct = taxaServicoPct, cobrarTaxaServico = cobrarTaxaServico, couvertCentavos = couvertCentavos, couvertPadrao = getCouvertPadrao(couvertPadraoDelegate), garcomPodeTirarCouvert = getGarcomPodeTirar(garcomPodeTirarDelegate), usarSenha = getUsarSenha(usarSenhaDelegate), email = getEmail(emailDelegate).trim(), numeroWhatsapp = getWhatsapp(whatsappDelegate).trim()))
}
