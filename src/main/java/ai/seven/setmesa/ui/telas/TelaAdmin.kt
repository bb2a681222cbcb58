/*
 * Builds the administration screen as a row of tabs over one content area, with an index in
 * TelaAdmin choosing which tab composable is drawn. Every tab reads AppViewModel flows through
 * collectAsState and writes back only through view-model calls, so the flows are the single source
 * of what is shown. The restaurant tab edits local copies of the establishment's fields, keyed on
 * the collected establishment, and sends them in one copy on save. The menu, team and printer tabs
 * instead act at once on each click, and their delete and password actions go through a
 * confirmation dialog driven by a nullable state. Small top-level helpers read or write these
 * State and MutableState holders directly, and the printer helpers save one printer field by
 * copying the establishment as it stands when called.
 */
package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.ui.AppViewModel
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlin.Pair
import kotlin.collections.listOf
import ai.seven.setmesa.dados.Cargo
import ai.seven.setmesa.dados.Categoria
import ai.seven.setmesa.dados.Estabelecimento
import ai.seven.setmesa.dados.Funcionario
import ai.seven.setmesa.dados.ItemCardapio
import ai.seven.setmesa.dados.TrabalhoImpressao
import ai.seven.setmesa.impressao.Impressora
import ai.seven.setmesa.impressao.ImpressoraPareada
import ai.seven.setmesa.impressao.ImpressoraRede
import ai.seven.setmesa.util.Datas
import ai.seven.setmesa.util.Dinheiro
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/** Paleta de cores selecionáveis. */
val CORES_DISPONIVEIS: List<Pair<String, Long>> = listOf(
    "Mar" to 0xFF0F4C5C,
    "Verde" to 0xFF1E7A4C,
    "Vinho" to 0xFF8C2F39,
    "Roxo" to 0xFF5B3A8C,
    "Grafite" to 0xFF37474F,
    "Laranja" to 0xFFB4531A,
)

/**
 * Administração pelo celular: plano, restaurante, cardápio, mesas, equipe,
 * impressoras e rede, cada um numa aba.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TelaAdmin(vm: AppViewModel, aoVoltar: () -> Unit) {
    // The selected tab index lives in remember, so it is kept across recompositions while this
    // screen stays composed and starts at 0, the "Meu plano" tab, each time the screen enters
    // composition.
    var aba by remember { mutableStateOf(0) }
    // The position of each label must match the numbers in the when below, for example index 5 is
    // "Impressoras" and draws AbaImpressoras; reordering this list without the when would show the
    // wrong tab under a label.
    val abas = listOf("Meu plano", "Restaurante", "Cardápio", "Mesas", "Equipe", "Impressoras", "Rede")

    Scaffold(
        topBar = {
            Column {
                TopAppBar(title = { Text("Administração · R1") }, navigationIcon = {
                    IconButton(onClick = aoVoltar) { Icon(Icons.Filled.Close, contentDescription = "Voltar") }
                })
                // A scrollable row is used because the seven labels may not fit the screen width;
                // clicking a tab only sets aba, and the recomposition then swaps the content
                // below.
                ScrollableTabRow(selectedTabIndex = aba) { abas.forEachIndexed { i, r -> Tab(selected = aba == i, onClick = { aba = i }, text = { Text(r) }) } }
            }
        }
    ) { espaco ->
        Box(Modifier.padding(espaco).fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Indices 0 to 5 map to fixed tabs; index 6 and any other value fall to the else
            // branch, so the last tab needs no number of its own.
            when (aba) {
                0 -> AbaPlano(vm)
                1 -> AbaRestaurante(vm)
                2 -> AbaCardapio(vm)
                3 -> AbaMesas(vm)
                4 -> AbaEquipe(vm)
                5 -> AbaImpressoras(vm)
                else -> AbaRede(vm)
            }
        }
    }
}

@Composable
private fun AbaRestaurante(vm: AppViewModel) {
    // Subscribes to the view-model's establishment flow; each new value recomposes this tab and,
    // through the remember keys below, resets every edit field.
    val estabelecimento by vm.estabelecimento.collectAsState()
    // Every local field is remembered with estabelecimento as key, and keys compare by equality,
    // so as soon as a different establishment is collected, for example after a color swatch is
    // tapped, all fields go back to the stored values and unsaved typing is lost.
    var nome by remember(estabelecimento) { mutableStateOf(estabelecimento.nome) }
    var documento by remember(estabelecimento) { mutableStateOf(estabelecimento.documento) }
    var endereco by remember(estabelecimento) { mutableStateOf(estabelecimento.endereco) }
    var telefone by remember(estabelecimento) { mutableStateOf(estabelecimento.telefone) }
    // The service rate is edited as text so the user can type partial or comma values; it is only
    // turned back into a number when saving.
    var taxa by remember(estabelecimento) { mutableStateOf(estabelecimento.taxaServicoPercent.toString()) }
    var cobrarTaxa by remember(estabelecimento) { mutableStateOf(estabelecimento.cobrarTaxaServico) }
    var chavePix by remember(estabelecimento) { mutableStateOf(estabelecimento.chavePix) }
    var beneficiario by remember(estabelecimento) { mutableStateOf(estabelecimento.beneficiarioPix) }
    var cidade by remember(estabelecimento) { mutableStateOf(estabelecimento.cidadePix) }
    // A couvert of zero or less starts as an empty field instead of a formatted value, and an
    // empty field is saved again as 0 centavos.
    var couvert by remember(estabelecimento) {
        mutableStateOf(if (estabelecimento.couvertCentavos > 0) Dinheiro.texto(estabelecimento.couvertCentavos) else "")
    }
    var couvertPadrao by remember(estabelecimento) { mutableStateOf(estabelecimento.cobrarCouvertPadrao) }
    var garcomPodeTirar by remember(estabelecimento) { mutableStateOf(estabelecimento.garcomPodeTirarTaxa) }
    var usarSenha by remember(estabelecimento) { mutableStateOf(estabelecimento.usarSenhaRetirada) }
    var email by remember(estabelecimento) { mutableStateOf(estabelecimento.emailDono) }
    var whatsapp by remember(estabelecimento) { mutableStateOf(estabelecimento.whatsappDono) }
    var planoComImpressora by remember(estabelecimento) { mutableStateOf(estabelecimento.planoComImpressora) }
    var minimoVendas by remember(estabelecimento) {
        mutableStateOf(estabelecimento.minimoVendasMes.toString())
    }
    // The form is taller than the screen, so the whole column scrolls rather than using a lazy
    // list.
    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
        Campo("Nome do restaurante", nome) { nome = it }
        Campo("CNPJ ou CPF", documento) { documento = it }
        Campo("Endereço", endereco) { endereco = it }
        Campo("Telefone", telefone) { telefone = it }

        Spacer(Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Switch(checked = cobrarTaxa, onCheckedChange = { cobrarTaxa = it })
            Spacer(Modifier.width(10.dp))
            Text("Cobrar taxa de serviço")
        }
        // The rate field is only shown while the switch is on, but the taxa text is still kept and
        // saved even when hidden.
        if (cobrarTaxa) {
            Campo("Percentual da taxa (%)", taxa, numerico = true) { taxa = it }
        }

        Spacer(Modifier.height(16.dp))
        Text("Couvert artístico", style = MaterialTheme.typography.titleMedium)
        Text(
            "Valor cobrado POR MESA quando há música ao vivo. É um valor fechado " +
                "da mesa, rateado entre quem estiver dividindo a conta. Deixe vazio " +
                "se a casa não cobra. O couvert não recebe taxa de serviço em cima.",
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(8.dp))
        // numerico only brings up a number keyboard; the save step pulls the digits out of
        // whatever was typed.
        Campo("Valor do couvert por mesa (ex.: 30,00)", couvert, numerico = true) { couvert = it }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Switch(checked = couvertPadrao, onCheckedChange = { couvertPadrao = it })
            Spacer(Modifier.width(10.dp))
            Text("Já vir marcado nas mesas novas")
        }
        Text(
            "Mesmo marcado, dá para tirar mesa a mesa na tela da conta.",
            style = MaterialTheme.typography.bodyMedium,
        )

        Spacer(Modifier.height(16.dp))
        Text("Balcão e senha de retirada", style = MaterialTheme.typography.titleMedium)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Switch(checked = usarSenha, onCheckedChange = { usarSenha = it })
            Spacer(Modifier.width(10.dp))
            Text("Dar senha de retirada no balcão")
        }
        Text(
            "A senha é um número que recomeça no 1 todo dia. Sai no comprovante do " +
                "cliente e na comanda de preparo, para você chamar em voz alta.",
            style = MaterialTheme.typography.bodyMedium,
        )

        Spacer(Modifier.height(16.dp))
        Text("Contato do dono", style = MaterialTheme.typography.titleMedium)
        Text(
            "Usado para recuperar a senha. Enquanto o servidor não existe, a " +
                "recuperação é pelo código abaixo — anote e guarde fora do celular.",
            style = MaterialTheme.typography.bodyMedium,
        )
        Campo("E-mail", email) { email = it }
        Campo("WhatsApp", whatsapp, numerico = true) { whatsapp = it }
        Spacer(Modifier.height(10.dp))
        // Generating a code does not touch the local fields; the new code comes back through
        // vm.codigoRecuperacao, which is collected at the end of this composable.
        OutlinedButton(onClick = { vm.gerarCodigoDeRecuperacao() }, Modifier.fillMaxWidth()) {
            Text("Gerar código de recuperação")
        }
        Text(
            "Gera um código novo e cancela o anterior. Ele aparece uma vez só.",
            style = MaterialTheme.typography.bodyMedium,
        )

        Spacer(Modifier.height(16.dp))
        Text("Cor do sistema", style = MaterialTheme.typography.titleMedium)
        Text(
            "Escolha a cor das abas e dos botões.",
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(8.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each swatch saves its color at once through vm.salvarCor, without the save button,
            // so a tap also resets unsaved field edits once the changed establishment is
            // collected.
            CORES_DISPONIVEIS.forEach { (nomeCor, valor) ->
                Surface(
                    onClick = { vm.salvarCor(valor) },
                    shape = CircleShape,
                    color = Color(valor),
                    modifier = Modifier.size(44.dp),
                ) {
                    // The check mark is drawn on the swatch whose Long value equals the stored
                    // corPersonalizada; if the stored value is none of the listed ones, no swatch
                    // shows a check.
                    if (estabelecimento.corPersonalizada == valor) {
                        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            Icon(
                                Icons.Default.Check,
                                contentDescription = nomeCor,
                                tint = Color.White,
                            )
                        }
                    }
                }
            }
        }

        Spacer(Modifier.height(16.dp))
        Text("Permissões", style = MaterialTheme.typography.titleMedium)

        Row(verticalAlignment = Alignment.CenterVertically) {
            Switch(checked = garcomPodeTirar, onCheckedChange = { garcomPodeTirar = it })
            Spacer(Modifier.width(10.dp))
            Text("Garçom pode tirar taxa e couvert sozinho")
        }
        // The help text follows the unsaved switch, so it describes what will apply after saving,
        // not what is stored now.
        Text(
            if (garcomPodeTirar)
                "Ligado: o garçom resolve na hora, sem chamar ninguém. Mais rápido, menos controle."
            else
                "Desligado (recomendado): tirar taxa ou couvert exige a senha do gerente.",
            style = MaterialTheme.typography.bodyMedium,
        )
        Text(
            "Independente disso, administração, apagar pedido e fechar caixa " +
                "SEMPRE exigem a senha do gerente ou do dono.",
            style = MaterialTheme.typography.bodyMedium,
        )

        Spacer(Modifier.height(16.dp))
        Text("Pix", style = MaterialTheme.typography.titleMedium)
        Text(
            "Usado para gerar o código de cobrança na conta. " +
                "O app mostra o código, mas não confirma sozinho o recebimento — confira o comprovante.",
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(8.dp))
        Campo("Chave Pix", chavePix) { chavePix = it }
        Campo("Nome do beneficiário", beneficiario) { beneficiario = it }
        Campo("Cidade", cidade) { cidade = it }

        Spacer(Modifier.height(20.dp))
        // Taxa accepts a comma decimal and keeps the whole percent, so "12,5" becomes 12. Unparseable text becomes 0, and
        // the result is clamped to 0..100, so "150" saves as 100. Couvert keeps only digits. Empty
        // text becomes 0, and a digit run too long for a Long also becomes 0. Fields not set in
        // the copy keep their stored values.
        val salvar = {
            // Keeps only the digits, so "30,00" becomes 3000 centavos.
            val centavos = Regex("\\d+").findAll(couvert)
                .joinToString("") { it.value }.toLongOrNull() ?: 0L
            vm.salvarEstabelecimento(
                (estabelecimento).copy(
                    nome = nome.trim(),
                    documento = documento.trim(),
                    endereco = endereco.trim(),
                    telefone = telefone.trim(),
                    taxaServicoPercent = (taxa.replace(",", ".").toDoubleOrNull() ?: 0.0).coerceIn(0.0, 100.0).toInt(),
                    cobrarTaxaServico = cobrarTaxa,
                    chavePix = chavePix.trim(),
                    beneficiarioPix = beneficiario.trim(),
                    cidadePix = cidade.trim(),
                    couvertCentavos = centavos.coerceAtLeast(0L),
                    cobrarCouvertPadrao = couvertPadrao,
                    garcomPodeTirarTaxa = garcomPodeTirar,
                    usarSenhaRetirada = usarSenha,
                    emailDono = email.trim(),
                    whatsappDono = whatsapp.filter { it.isDigit() },
                ),
            )
        }
        // salvar is rebuilt on each recomposition, so a click captures the latest field values and
        // the latest collected establishment; all text fields are trimmed, and WhatsApp keeps only
        // digits, so "12-34 56" is saved as "123456".
        Button(onClick = salvar, modifier = Modifier.fillMaxWidth()) { Text("Salvar dados do restaurante") }
        Spacer(Modifier.height(24.dp))
    }
    // O código gerado aparece uma vez só: fechar avisa o VM que ele já foi lido.
    val codigoNovo by vm.codigoRecuperacao.collectAsState()
    // The dialog stays composed for as long as the code flow is non-null; its close callback tells
    // the view-model the code was read.
    codigoNovo?.let { DialogoCodigoGerado(it) { vm.codigoRecuperacaoLido() } }
}

/**
 * Reads the current value of a State, the same value the by delegate gives inside AbaRestaurante.
 */
private fun getEstabelecimento(estDelegate: State<Estabelecimento>): Estabelecimento {
    return estDelegate.value
}

/**
 * Each get and set pair below reads or writes the value of one MutableState holder directly,
 * mirroring one by-delegated field of the restaurant form.
 */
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
 * Builds the establishment to save from the form's state holders instead of captured locals, so
 * each value is read at call time; fields it does not pass, such as the color and printer
 * addresses, keep what the read establishment holds.
 */
private fun salvarRestaurante(vm: AppViewModel, estDelegate: State<Estabelecimento>, nomeDelegate: MutableState<String>, documentoDelegate: MutableState<String>, enderecoDelegate: MutableState<String>, telefoneDelegate: MutableState<String>, taxaDelegate: MutableState<String>, cobrarTaxaDelegate: MutableState<Boolean>, chavePixDelegate: MutableState<String>, beneficiarioDelegate: MutableState<String>, cidadeDelegate: MutableState<String>, couvertDelegate: MutableState<String>, couvertPadraoDelegate: MutableState<Boolean>, garcomPodeTirarDelegate: MutableState<Boolean>, usarSenhaDelegate: MutableState<Boolean>, emailDelegate: MutableState<String>, whatsappDelegate: MutableState<String>) {
    val estabelecimento: Estabelecimento = getEstabelecimento(estDelegate)
    val nome: String = getNome(nomeDelegate).trim()
    // A name that is empty or only spaces after trimming is saved as "Meu Restaurante", so "   "
    // becomes that default.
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
    // Dinheiro.paraCentavos gives null when it cannot read the text, and null is saved as 0
    // centavos.
    val couvertCentavos: Long = Dinheiro.paraCentavos(getCouvert(couvertDelegate)) ?: 0L
    // Unlike the inline save, WhatsApp here is only trimmed, not reduced to digits, and the rate
    // follows the 0 to 30 integer rule above.
    vm.salvarEstabelecimento(estabelecimento.copy(nome = nomeFinal, documento = documento, endereco = endereco, telefone = telefone, chavePix = chavePix, beneficiarioPix = beneficiario, cidadePix = cidade, taxaServicoPercent = taxaServicoPct, cobrarTaxaServico = cobrarTaxaServico, couvertCentavos = couvertCentavos, cobrarCouvertPadrao = getCouvertPadrao(couvertPadraoDelegate), garcomPodeTirarTaxa = getGarcomPodeTirar(garcomPodeTirarDelegate), usarSenhaRetirada = getUsarSenha(usarSenhaDelegate), emailDono = getEmail(emailDelegate).trim(), whatsappDono = getWhatsapp(whatsappDelegate).trim()))
}

// Menu tab: the categories list, the items list, and the dialogs that create or delete items.
@Composable
private fun AbaCardapio(vm: AppViewModel) {
    // Both lists hold inactive entries too, which stay visible with a suffix so they can be turned
    // back on.
    val categoriasTodas by vm.categoriasTodas.collectAsState()
    val itensCardapio by vm.itensCardapioTodos.collectAsState()
    var novaCategoria by remember { mutableStateOf("") }
    var mostrarNovoItem by remember { mutableStateOf(false) }
    // A non-null item here is what opens the delete confirmation at the end of this composable.
    var itemParaExcluir by remember { mutableStateOf<ItemCardapio?>(null) }

    Column(Modifier.fillMaxSize()) {
        Column(Modifier.padding(16.dp)) {
            Text("Categorias (viram as abas do cardápio)", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(novaCategoria, { novaCategoria = it }, label = { Text("Nova categoria") }, modifier = Modifier.weight(1f))
                Spacer(Modifier.width(8.dp))
                // The typed name is trimmed first, so "  Bebidas " creates "Bebidas"; an empty
                // result creates nothing and leaves the field as typed.
                Button(onClick = {
                    val nome = novaCategoria.trim()
                    if (nome.isNotEmpty()) { vm.novaCategoria(nome); novaCategoria = "" }
                }) { Text("Adicionar") }
            }
            Spacer(Modifier.height(8.dp))
            categoriasTodas.forEach { cat ->
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Text(cat.nome + if (cat.ativo) "" else " (desativada)")
                    // The switch only calls the view-model; its checked state comes from the
                    // collected list, so it flips once the updated category list is emitted.
                    Switch(cat.ativo, { vm.alternarCategoria(cat) })
                }
            }
            Spacer(Modifier.height(16.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text("Itens (${itensCardapio.size})", style = MaterialTheme.typography.titleMedium)
                // Disabled when no category is active, because the new-item dialog only offers
                // active categories and would have none to select.
                Button(onClick = { mostrarNovoItem = true }, enabled = categoriasTodas.any { it.ativo }) { Icon(Icons.Filled.Add, null); Text(" Novo item") }
            }
        }
        LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(horizontal = 16.dp)) {
            // Keying rows by item id keeps each row's identity when items are added, removed or
            // reordered in the flow.
            items(itensCardapio, key = { it.id }) { item ->
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(item.nome + if (item.ativo) "" else " (indisponível)")
                        // Items with imprimeNaCozinha false are labeled "Bar" in the second line,
                        // next to the price in reais.
                        val cozinha = if (item.imprimeNaCozinha) "Cozinha" else "Bar"
                        Text("$cozinha · ${Dinheiro.reais(item.precoCentavos)}", style = MaterialTheme.typography.bodySmall)
                    }
                    // Toggles availability by saving a copy with ativo flipped; the icon shows the
                    // current state, open eye for active and crossed eye for unavailable.
                    IconButton(onClick = { vm.atualizarItemCardapio(item.copy(ativo = !item.ativo)) }) { Icon(if (item.ativo) Icons.Filled.Visibility else Icons.Filled.VisibilityOff, null) }
                    IconButton(onClick = { itemParaExcluir = item }) { Icon(Icons.Filled.Delete, null) }
                }
                HorizontalDivider()
            }
            item { Spacer(Modifier.height(16.dp)) }
        }
    }
    // Deleting happens only from the confirm button; dismissing or cancelling just clears
    // itemParaExcluir, which closes the dialog.
    itemParaExcluir?.let { item -> AlertDialog(onDismissRequest = { itemParaExcluir = null }, title = { Text("Excluir \"${item.nome}\"?") }, text = { Text("Remover item") }, confirmButton = { Button(onClick = { vm.excluirItemDoCardapio(item); itemParaExcluir = null }) { Text("Excluir") } }, dismissButton = { TextButton(onClick = { itemParaExcluir = null }) { Text("Cancelar") } }) }
    if (mostrarNovoItem) {
        // Only active categories are offered, so a new item cannot be filed under a disabled
        // category.
        val ativas = categoriasTodas.filter { it.ativo }
        // The callback gets the price already in centavos and closes the dialog after asking the
        // view-model to create the item.
        DialogoNovoItem(ativas, aoCancelar = { mostrarNovoItem = false }) { categoriaId, nome, preco, cozinha, descricao ->
            vm.novoItem(categoriaId, nome, preco, cozinha, descricao)
            mostrarNovoItem = false
        }
    }
}

/**
 * These one-line helpers read or write the menu tab's state holders by their value property.
 */
private fun abaCardapioCategorias(categorias: State<List<Categoria>>): List<Categoria> = categorias.value
private fun abaCardapioItens(itens: State<List<ItemCardapio>>): List<ItemCardapio> = itens.value
private fun abaCardapioNovaCategoria(novaCategoria: MutableState<String>): String = novaCategoria.value
private fun setNovaCategoria(novaCategoria: MutableState<String>, valor: String) { novaCategoria.value = valor }
private fun abaCardapioMostrarNovoItem(mostrarNovoItem: MutableState<Boolean>): Boolean = mostrarNovoItem.value
private fun setMostrarNovoItem(mostrarNovoItem: MutableState<Boolean>, valor: Boolean) { mostrarNovoItem.value = valor }
private fun abaCardapioItemParaExcluir(itemParaExcluir: MutableState<ItemCardapio?>): ItemCardapio? = itemParaExcluir.value
private fun setItemParaExcluir(itemParaExcluir: MutableState<ItemCardapio?>, item: ItemCardapio?) { itemParaExcluir.value = item }

// Creates the category only when the typed name is not blank, then clears the field
private fun confirmarNovaCategoria(vm: AppViewModel, novaCategoria: MutableState<String>) {
    // The check uses isNotBlank and the name is passed as typed, so "  Bebidas " is sent with its
    // spaces, whereas the Adicionar button trims first.
    if (abaCardapioNovaCategoria(novaCategoria).isNotBlank()) { vm.novaCategoria(abaCardapioNovaCategoria(novaCategoria)); setNovaCategoria(novaCategoria, "") }
}

@Composable
private fun DialogoNovoItem(
    categorias: List<Categoria>,
    aoCancelar: () -> Unit,
    aoConfirmar: (categoriaId: Long, nome: String, preco: Long, cozinha: Boolean, descricao: String) -> Unit,
) {
    // The dialog's fields are remembered inside the dialog, and the dialog leaves composition when
    // it closes, so each opening starts empty.
    var nome by remember { mutableStateOf("") }
    var preco by remember { mutableStateOf("") }
    var descricao by remember { mutableStateOf("") }
    var cozinha by remember { mutableStateOf(true) }
    // The first offered category is preselected; with an empty list the id is 0L, which keeps
    // Cadastrar disabled.
    var categoriaId by remember { mutableStateOf(categorias.firstOrNull()?.id ?: 0L) }

    // Preço inválido conta como zero e deixa o botão de confirmar desabilitado.
    val precoCentavos = Dinheiro.paraCentavos(preco) ?: 0L

    AlertDialog(
        onDismissRequest = aoCancelar,
        confirmButton = {
            Button(
                enabled = nome.isNotBlank() && precoCentavos > 0 && categoriaId != 0L,
                onClick = { aoConfirmar(categoriaId, nome, precoCentavos, cozinha, descricao) },
            ) { Text("Cadastrar") }
        },
        dismissButton = {
            TextButton(onClick = aoCancelar) { Text("Cancelar") }
        },
        title = { Text("Novo item do cardápio") },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                Campo("Nome do item", nome) { nome = it }
                Campo("Preço (ex.: 24,90)", preco, numerico = true) { preco = it }
                Campo("Descrição (opcional)", descricao) { descricao = it }
                Spacer(Modifier.height(8.dp))
                Text("Categoria", style = MaterialTheme.typography.bodyMedium)
                // One radio button per offered category; selecting sets categoriaId to that
                // category's id.
                categorias.forEach { cat ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(
                            selected = categoriaId == cat.id,
                            onClick = { categoriaId = cat.id },
                        )
                        Text(cat.nome)
                    }
                }
                Spacer(Modifier.height(8.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // New items start with kitchen printing on, so a drink needs this switched off
                    // before saving.
                    Switch(checked = cozinha, onCheckedChange = { cozinha = it })
                    Spacer(Modifier.width(10.dp))
                    Text("Imprimir na cozinha")
                }
                Text(
                    "Desligue para bebidas e itens que o próprio garçom pega no balcão.",
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        },
    )
}

// ───────────────── TELA ADMIN ─────────────────

@Composable
private fun AbaMesas(vm: AppViewModel) {
    // The table list comes from the view-model flow and recomposes when it changes.
    val mesas by vm.mesas.collectAsState()
    var nova by remember { mutableStateOf("") }
    Column(Modifier.padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The same text serves as number or name; the table is created with this text as
            // given.
            OutlinedTextField(nova, { nova = it }, modifier = Modifier.weight(1f), label = { Text("Número/nome da nova mesa") })
            Spacer(Modifier.width(8.dp))
            // Blank names are ignored; the field is cleared after creating the table
            Button({ if (nova.isNotBlank()) { vm.novaMesa(nova); nova = "" } }) { Text("Criar") }
        }
        Spacer(Modifier.height(12.dp))
        LazyColumn {
            // Rows are keyed by table id; the second line shows that id after "Mesa".
            items(mesas, key = { it.id }) { m ->
                ListItem(
                    headlineContent = { Text(m.nome, fontWeight = FontWeight.SemiBold) },
                    supportingContent = { Text("Mesa ${m.id}") },
                    trailingContent = {
                        Row {
                            // The delete icon calls vm.alternarMesa for this table right away,
                            // with no confirmation dialog.
                            IconButton({ vm.alternarMesa(m) }) {
                                Icon(Icons.Default.Delete, "Excluir", tint = MaterialTheme.colorScheme.error)
                            }
                        }
                    }
                )
            }
        }
    }
}

/**
 * Aqui não existe campo de senha de funcionário: quem cria a própria senha é
 * ele, na primeira vez que entra.
 */
@Composable
private fun AbaEquipe(vm: AppViewModel) {
    // The list includes inactive employees, which are shown with the " (inativo)" suffix.
    val funcionarios by vm.funcionariosTodos.collectAsState()
    var mostrarNovo by remember { mutableStateOf(false) }
    // Two nullable states each drive one dialog: liberarSenhaDe for clearing a password and
    // funcionarioParaExcluir for removal.
    var liberarSenhaDe by remember { mutableStateOf<Funcionario?>(null) }
    var funcionarioParaExcluir by remember { mutableStateOf<Funcionario?>(null) }

    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Only active employees are counted, so the count can be lower than the number of rows
            // listed.
            Text(
                "Equipe (${funcionarios.count { it.ativo }} ativos)",
                style = MaterialTheme.typography.titleMedium,
            )
            Button(onClick = { mostrarNovo = true }) { Text("Adicionar") }
        }
        Text(
            "Não há limite de funcionários. Você cadastra só o nome e a função — a senha quem cria é o próprio funcionário, no primeiro acesso. Nem você chega a saber qual é.",
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(12.dp))

        LazyColumn {
            items(funcionarios, key = { it.id }) { func ->
                var expandido by remember { mutableStateOf(false) }
                ListItem(
                    headlineContent = { Text(func.nome + if (func.ativo) "" else " (inativo)") },
                    supportingContent = { Text("${rotuloCargo(func.cargo)} • ${descricaoCargo(func.cargo)}") },
                    trailingContent = {
                        if (func.ativo) {
                            Box {
                                OutlinedButton(onClick = { expandido = true }) { Text("⋯") }
                                DropdownMenu(expanded = expandido, onDismissRequest = { expandido = false }) {
                                    DropdownMenuItem(
                                        text = {
                                            Column {
                                                Text("Liberar nova senha")
                                                Text(
                                                    "Apaga a atual — o próprio funcionário cria a próxima",
                                                    style = MaterialTheme.typography.bodyMedium,
                                                )
                                            }
                                        },
                                        onClick = { expandido = false; liberarSenhaDe = func },
                                    )
                                    DropdownMenuItem(
                                        text = { Text("Remover da equipe") },
                                        onClick = { expandido = false; funcionarioParaExcluir = func },
                                    )
                                }
                            }
                        }
                    },
                )
            }

            item {
                Text(
                    "Para seguir são estes. Ponto de venda, telão e tablete do cliente entram pela tela de entrada do aparelho, em \"Aparelhos e tablets\".",
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }

    if (mostrarNovo) {
        // Remembered inside the if block, so the name starts empty and the role starts as GARCOM
        // each time the dialog opens.
        var nome by remember { mutableStateOf("") }
        var cargo by remember { mutableStateOf(Cargo.GARCOM) }
        AlertDialog(
            onDismissRequest = { mostrarNovo = false },
            confirmButton = {
                Button(
                    onClick = { vm.novoFuncionario(nome, cargo); mostrarNovo = false },
                    enabled = nome.isNotBlank(),
                ) { Text("Cadastrar") }
            },
            dismissButton = { TextButton(onClick = { mostrarNovo = false }) { Text("Cancelar") } },
            title = { Text("Novo funcionário") },
            text = {
                Column {
                    Campo("Nome", nome) { nome = it }
                    Spacer(Modifier.height(8.dp))
                    Text("Função", style = MaterialTheme.typography.bodyMedium)
                    // Cargo.entries walks every enum constant in declaration order, so a new role
                    // appears here with no change to this code.
                    Cargo.entries.forEach { c ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            RadioButton(selected = cargo == c, onClick = { cargo = c })
                            Column {
                                Text(rotuloCargo(c))
                                Text(descricaoCargo(c), style = MaterialTheme.typography.bodyMedium)
                            }
                        }
                    }
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "Você não define a senha dele. Na primeira vez que ele entrar, o app pede para ele criar a dele.",
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            },
        )
    }

    // Removal runs only from the confirm button, which also clears the state to close the dialog.
    funcionarioParaExcluir?.let { func ->
        AlertDialog(
            onDismissRequest = { funcionarioParaExcluir = null },
            confirmButton = {
                Button(onClick = { vm.excluirFuncionario(func); funcionarioParaExcluir = null }) { Text("Sim") }
            },
            dismissButton = { TextButton(onClick = { funcionarioParaExcluir = null }) { Text("Cancelar") } },
            title = { Text("Excluir ${func.nome}?") },
            text = {
                Text(
                    "Se ${func.nome} já trabalhou algum turno, ele é apenas desativado — o fechamento de caixa dele precisa continuar tendo um responsável.",
                    style = MaterialTheme.typography.bodyMedium,
                )
            },
        )
    }

    // The password is cleared only on confirm; dismissing or cancelling just sets the state back
    // to null.
    liberarSenhaDe?.let { func ->
        AlertDialog(
            onDismissRequest = { liberarSenhaDe = null },
            confirmButton = {
                Button(onClick = { vm.liberarNovaSenha(func); liberarSenhaDe = null }) {
                    Text("Pode apagar")
                }
            },
            dismissButton = { TextButton(onClick = { liberarSenhaDe = null }) { Text("Cancelar") } },
            title = { Text("${func.nome} esqueceu a senha") },
            text = {
                Text(
                    "Você não vê nem escolhe a senha de ninguém. O que dá para fazer é apagar a senha atual: no próximo acesso, ${func.nome} cria uma nova.",
                    style = MaterialTheme.typography.bodyMedium,
                )
            },
        )
    }
}

// Short description of what each role is allowed to do.
private fun descricaoCargo(c: Cargo): String = when (c) {
    // This when is an expression over the enum with no else, so it must name every Cargo; a new
    // constant will not compile until its description is added here.
    Cargo.CAIXA -> "Atende e recebe pagamentos"
    Cargo.GARCOM -> "Atende mesas e lança pedidos"
    Cargo.GERENTE -> "Autoriza tudo: administração, cancelar pedido e fechar caixa"
}

/**
 * ---- Aba: IMPRESSORAS ----
 */
@Composable
fun AbaImpressoras(vm: AppViewModel) {
    // The State object itself is kept besides the delegate, so the save helpers can read its value
    // at click time instead of a value captured during composition.
    val estado = vm.estabelecimento.collectAsState()
    val est by estado
    // The paired list starts empty and is only filled by the effect below or by the refresh
    // button.
    var pareadas by remember { mutableStateOf<List<ImpressoraPareada>>(emptyList()) }
    val imprimindo by vm.imprimindo.collectAsState()

    // LaunchedEffect keyed on Unit runs once when this tab enters composition, so newly paired
    // printers appear only after leaving and reopening the tab or tapping ATUALIZAR LISTA.
    LaunchedEffect(Unit) { pareadas = vm.impressorasPareadas() }

    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
        Text("Dois jeitos de ligar", style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(6.dp))
        Text(
            "POR BLUETOOTH — sem WiFi e sem internet, para quiosque e feira.\n" +
                "Ligue a impressora, pareie nas Configurações do Android (a senha costuma ser 0000 ou 1234), " +
                "volte aqui e escolha na lista. Um celular por impressora.\n\n" +
                "PELA REDE — uma impressora atendendo VÁRIOS celulares ao mesmo tempo.\n" +
                "Coloque a impressora e os celulares na mesma rede (o roteador do local, ou o compartilhamento " +
                "de conexão de um celular) e digite o endereço dela abaixo. Vale para qualquer impressora térmica " +
                "de rede, de qualquer marca.\n\n" +
                "Impressora de papel comum, de jato de tinta ou laser, não funciona: ela não entende a linguagem " +
                "de cupom.",
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(Modifier.height(12.dp))
        // This is called straight from a click handler rather than a coroutine, so
        // impressorasPareadas is a regular, non-suspending call.
        OutlinedButton(onClick = { pareadas = vm.impressorasPareadas() }) {
            Text("ATUALIZAR LISTA")
        }
        Spacer(Modifier.height(16.dp))

        // This message only covers Bluetooth; both selectors below still show the network address
        // option when the list is empty.
        if (pareadas.isEmpty()) {
            Text(
                "Nenhuma impressora pareada encontrada. Pareie primeiro nas Configurações do Android.",
                style = MaterialTheme.typography.bodyMedium
            )
        }

        // Choosing a printer here saves impressoraCozinhaMac at once, with no separate save
        // button.
        SeletorImpressora(
            titulo = "Impressora da COZINHA",
            explicacao = "Onde sai o pedido para os cozinheiros.",
            pareadas = pareadas,
            macAtual = est.impressoraCozinhaMac,
            imprimindo = imprimindo,
            aoEscolher = { selecionarImpressoraCozinha(vm, estado, it) },
            aoTestar = { mac, nome -> vm.testarImpressora(mac, nome) }
        )

        Spacer(Modifier.height(20.dp))
        // Same selector as the kitchen one, but its choice is saved into impressoraCaixaMac.
        SeletorImpressora(
            titulo = "Impressora do CAIXA",
            explicacao = "Onde saem as contas e o fechamento. Se ficar vazia, usa a da cozinha.",
            pareadas = pareadas,
            macAtual = est.impressoraCaixaMac,
            imprimindo = imprimindo,
            aoEscolher = { selecionarImpressoraCaixa(vm, estado, it) },
            aoTestar = { mac, nome -> vm.testarImpressora(mac, nome) }
        )

        Spacer(Modifier.height(20.dp))
        Text("Largura do papel", style = MaterialTheme.typography.titleMedium)
        // Bobina de 58mm = 32 colunas de caracteres em tamanho normal; de 80mm = 48.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Each button is selected only when the stored width equals its column count; a stored
            // value other than 32 or 48 leaves both unselected.
            RadioButton(selected = est.larguraImpressao == 32, onClick = { definirBobina58(vm, estado) })
            Text("Bobina 58 mm (a mais comum)")
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            RadioButton(selected = est.larguraImpressao == 48, onClick = { definirBobina80(vm, estado) })
            Text("Bobina 80 mm")
        }

        Spacer(Modifier.height(26.dp))
        // Pending print jobs are collected from the view-model; the list below recomposes as jobs
        // print or are cancelled.
        val pendentes by vm.filaDeImpressao.collectAsState()
        Text("Fila de impressão", style = MaterialTheme.typography.titleMedium)
        Text(
            "Cada envio para a cozinha vira um cupom guardado aqui. O app tenta imprimir sozinho até sair — " +
                "nada se perde se a impressora estiver desligada ou fora de alcance.",
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(Modifier.height(10.dp))
        if (pendentes.isEmpty()) {
            Card {
                Text("Nenhum cupom pendente ✓", Modifier.padding(16.dp))
            }
        } else {
            // Shown only when jobs are pending; it asks the view-model to try printing the whole
            // queue now.
            OutlinedButton(onClick = { vm.tentarImprimirAgora() }) {
                Text("IMPRIMIR TUDO AGORA")
            }
            Spacer(Modifier.height(8.dp))
            pendentes.forEach { trabalho ->
                Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                    Column(Modifier.padding(14.dp)) {
                        Text(trabalho.titulo, fontWeight = FontWeight.Bold)
                        // The second line joins creation time and destination, plus the attempt
                        // count only when above zero, for example 3 attempts adds " · 3
                        // tentativa(s)".
                        Text(
                            Datas.hora(trabalho.criadoEm) + " · " + Impressora.descrever(trabalho.destino) +
                                (if (trabalho.tentativas > 0) " · ${trabalho.tentativas} tentativa(s)" else ""),
                            style = MaterialTheme.typography.bodySmall
                        )
                        // The last error is shown in the error color, and only when it is not
                        // blank.
                        if (trabalho.ultimoErro.isNotBlank()) {
                            Spacer(Modifier.height(4.dp))
                            Text(
                                trabalho.ultimoErro,
                                color = MaterialTheme.colorScheme.error,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                        Spacer(Modifier.height(6.dp))
                        // Cancelling passes only the job id to the view-model.
                        TextButton(onClick = { vm.cancelarImpressao(trabalho.id) }) { Text("CANCELAR") }
                    }
                }
            }
        }
        Spacer(Modifier.height(24.dp))
    }
}

// Top-level helpers of the printer tab: small readers and writers for its state, plus the
// callbacks that save the printer fields of the establishment.

private fun estabelecimentoDe(est: State<Estabelecimento>): Estabelecimento {
    // Reads the current establishment from the collected State at the moment of the call.
    return est.value
}

/**
 * Reader and writer for the paired-printer list held by the printer tab.
 */
private fun pareadasDe(pareadas: MutableState<List<ImpressoraPareada>>): List<ImpressoraPareada> {
    return pareadas.value
}

private fun definirPareadas(pareadas: MutableState<List<ImpressoraPareada>>, list: List<ImpressoraPareada>) {
    pareadas.value = list
}

/**
 * Reads whether a print is in progress.
 */
private fun imprimindoDe(imprimindo: State<Boolean>): Boolean {
    return imprimindo.value
}

/**
 * The state is read at call time, so the saved copy carries the latest other fields and replaces
 * only impressoraCozinhaMac.
 */
private fun selecionarImpressoraCozinha(vm: AppViewModel, est: State<Estabelecimento>, mac: String) {
    vm.salvarEstabelecimento(estabelecimentoDe(est).copy(impressoraCozinhaMac = mac))
}

private fun selecionarImpressoraCaixa(vm: AppViewModel, est: State<Estabelecimento>, mac: String) {
    // Reads the establishment at call time and replaces only impressoraCaixaMac in the saved copy.
    vm.salvarEstabelecimento(estabelecimentoDe(est).copy(impressoraCaixaMac = mac))
}

private fun definirBobina58(vm: AppViewModel, est: State<Estabelecimento>) {
    // 58 mm paper is stored as 32 columns in larguraImpressao; every other field is taken from the
    // establishment read at call time.
    vm.salvarEstabelecimento(estabelecimentoDe(est).copy(larguraImpressao = 32))
}

/**
 * Same as definirBobina58, but with 48 columns.
 */
private fun definirBobina80(vm: AppViewModel, est: State<Estabelecimento>) {
    vm.salvarEstabelecimento(estabelecimentoDe(est).copy(larguraImpressao = 48))
}

/**
 * Reads the current print queue from its State.
 */
private fun pendentesDe(pendentes: State<List<TrabalhoImpressao>>): List<TrabalhoImpressao> {
    return pendentes.value
}

/**
 * Seletor de uma impressora: lista os DISPOSITIVOS BLUETOOTH PAREADOS e um ENDEREÇO DE REDE (WiFi ou cabo).
 * A impressora marcada tem o seu botão "Testar". [macAtual] é o valor salvo (MAC Bluetooth ou endereço de
 * rede); fica marcado o que casar.
 */
@Composable
private fun SeletorImpressora(
    titulo: String,
    explicacao: String,
    pareadas: List<ImpressoraPareada>,
    macAtual: String,
    imprimindo: Boolean,
    aoEscolher: (String) -> Unit,
    aoTestar: (String, String) -> Unit,
) {
    Column {
        Text(titulo, style = MaterialTheme.typography.titleMedium)
        Text(explicacao, style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(6.dp))
        pareadas.forEach { imp ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The radio is selected when the saved value equals this device's MAC; tapping it
                // passes that MAC to aoEscolher.
                RadioButton(selected = macAtual == imp.mac, onClick = { aoEscolher(imp.mac) })
                Column(Modifier.weight(1f)) {
                    Text(imp.nome)
                    Text(imp.mac, style = MaterialTheme.typography.bodyMedium)
                }
                // Testar appears only on the selected row and is disabled while imprimindo is
                // true, so one test cannot be started while a print is running.
                if (macAtual == imp.mac) {
                    TextButton(onClick = { aoTestar(imp.mac, imp.nome) }, enabled = !imprimindo) { Text("Testar") }
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        // Opção pela rede: o campo começa com o valor salvo quando ele já é um endereço de rede.
        val ehRede = ImpressoraRede.ehEnderecoDeRede(macAtual)
        // Keyed on macAtual, so when the saved value changes the field resets: it shows the saved
        // value if that is a network address, otherwise empty, and picking a Bluetooth printer
        // clears what was typed.
        val enderecoRede =
            remember(macAtual) {
                mutableStateOf(if (ehRede) macAtual else "")
            }
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Selected whenever the saved value is a network address; tapping it saves the field's
            // trimmed text as the printer.
            RadioButton(
                selected = ehRede,
                onClick = { aoEscolher(enderecoRede.value.trim()) },
            )
            Text("Pela rede (WiFi ou cabo)", style = MaterialTheme.typography.bodyMedium)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = enderecoRede.value,
                onValueChange = { enderecoRede.value = it },
                modifier = Modifier.weight(1f),
                label = { Text("Endereço (IP)") },
                placeholder = { Text("ex.: 192.168.1.50") },
                supportingText = {
                    Text("Auto-resolve a cada etiqueta se o IP mudar")
                },
                singleLine = true,
            )
            Spacer(Modifier.width(8.dp))
            Column {
                TextButton(onClick = { aoEscolher(enderecoRede.value.trim()) }, enabled = enderecoRede.value.isNotBlank()) { Text("Usar") }
                // A network test uses the trimmed address and the fixed name "Rede", and is
                // disabled while a print is in progress.
                TextButton(onClick = { aoTestar(enderecoRede.value.trim(), "Rede") }, enabled = enderecoRede.value.isNotBlank() && !imprimindo) { Text("Testar") }
            }
        }
    }
}

/**
 * Passes a paired printer's MAC to the choose callback.
 */
private fun aoEscolherImpressora(aoEscolher: (String) -> Unit, imp: ImpressoraPareada) = aoEscolher(imp.mac)

/**
 * Passes a paired printer's MAC and name to the test callback.
 */
private fun aoTestarImpressora(aoTestar: (String, String) -> Unit, imp: ImpressoraPareada) = aoTestar(imp.mac, imp.nome)

/**
 * Lets the network address holder be read and written as text through its value.
 */
private var MutableState<String>.enderecoRedeTexto: String
    get() = value
    set(value) { this.value = value }

/**
 * Saves the trimmed address only when the text is not blank, the same rule as the Usar button.
 */
private fun confirmarEnderecoRede(aoEscolher: (String) -> Unit, enderecoRede: MutableState<String>) {
    if (enderecoRede.enderecoRedeTexto.isNotBlank()) aoEscolher(enderecoRede.enderecoRedeTexto.trim())
}

/**
 * Saves the trimmed address with no blank check.
 */
private fun escolherEnderecoRede(aoEscolher: (String) -> Unit, enderecoRede: MutableState<String>) {
    aoEscolher(enderecoRede.enderecoRedeTexto.trim())
}

// A network printer is tested with its address used as both address and name.
private fun testarEnderecoRede(aoTestar: (String, String) -> Unit, enderecoRede: MutableState<String>) {
    aoTestar(enderecoRede.enderecoRedeTexto.trim(), enderecoRede.enderecoRedeTexto.trim())
}

@Composable
private fun Campo(
    rotulo: String, valor: String, numerico: Boolean = false,
    aoMudar: (String) -> Unit
) {
    // Shared single-line field used by the forms; numerico only changes the keyboard type, so any
    // text is still accepted and callers parse it when saving.
    OutlinedTextField(
        value = valor, onValueChange = aoMudar,
        label = { Text(rotulo) }, singleLine = true,
        keyboardOptions = if (numerico) KeyboardOptions(keyboardType = KeyboardType.Number) else KeyboardOptions.Default,
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp))
}
