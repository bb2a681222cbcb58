/*
 * Screen for adding menu items to a table's order ticket, splitting them between the shared ticket
 * and named people, and managing what has already been added. TelaComanda collects the view
 * model's flows as state and derives the active items, their subtotal and the count not yet sent;
 * these values flow down to the title, the bottom bar, the order sheet and the dialogs.
 * Screen-level remembered state (current tab, destination person, sheet visibility, item being
 * detailed, person being renamed) is read by the children and written back only through callbacks.
 * The sheet and the dialogs are composed after the Scaffold and appear while their state is true
 * or non-null. Every change to the order goes through AppViewModel methods, and cancelling an item
 * first goes through the AcaoProtegida returned by lembrarAcaoProtegida.
 */
package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dados.Cargo
import ai.seven.setmesa.dados.Categoria
import ai.seven.setmesa.dados.ClienteComanda
import ai.seven.setmesa.dados.ItemCardapio
import ai.seven.setmesa.dados.ItemPedido
import ai.seven.setmesa.dados.Mesa
import ai.seven.setmesa.dados.StatusItem
import ai.seven.setmesa.ui.AppViewModel
import ai.seven.setmesa.util.Dinheiro
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.AssistChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Lançamento de itens na comanda:
 *
 *  - chips de pessoa no topo (comanda compartilhada → divisão da conta);
 *  - categorias em abas, cada uma com a grade dos seus itens do cardápio;
 *  - o pedido (itens lançados e subtotal) abre num painel a partir da barra superior.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TelaComanda(vm: AppViewModel, aoVoltar: () -> Unit, aoIrParaConta: () -> Unit) {
    // Each flow is collected as Compose state, so the whole screen recomposes with fresh lists
    // whenever the view model emits; everything derived below comes from these snapshots.
    val comanda by vm.comanda.collectAsState()
    val sessao by vm.sessao.collectAsState()
    // Null when the session has no logged employee.
    val cargoAtual = sessao.funcionario?.cargo
    val mesa by vm.mesaDaComanda.collectAsState()
    val categorias by vm.categorias.collectAsState()
    val itensCardapio by vm.itensCardapio.collectAsState()
    val lancados by vm.itensDaComanda.collectAsState()
    val clientes by vm.clientesDaComanda.collectAsState()
    val imprimindo by vm.imprimindo.collectAsState()
    // Destructures two values: the first wraps item cancellation in each order row, the second is
    // a composable lambda composed at the end of this function.
    val (protegida, dialogoAutorizacao) = lembrarAcaoProtegida(vm)

    // Holds a position in categorias, not a category id, so removing an earlier category shifts
    // which category this index shows.
    var abaAtual by remember { mutableStateOf(0) }
    // “Para quem” do próximo lançamento por atalho: null é a comanda (compartilhado).
    var destinoClienteId by remember { mutableStateOf<Long?>(null) }
    // True while the order sheet is open; both the top-bar button and dismissing the sheet write
    // it.
    var mostrarPedido by remember { mutableStateOf(false) }
    // Non-null while the launch dialog is open for this item; the same value drives the
    // highlighted card in the grid, so the highlight lasts only while the dialog is open.
    var itemParaDetalhar by remember { mutableStateOf<ItemCardapio?>(null) }
    // Non-null while the rename/remove dialog is open for this person.
    var clienteParaRenomear by remember { mutableStateOf<ClienteComanda?>(null) }

    // Only ATIVO items count for the subtotal, the pending count, the title, the sheet and the
    // Conta button.
    val ativos = lancados.filter { it.status == StatusItem.ATIVO }
    // Sum in centavos of unit price times quantity; for example 2 × 1250 plus 1 × 800 gives 3300.
    val subtotal = ativos.sumOf { it.precoUnitCentavos * it.quantidade }
    // Active items whose enviadoEm is still null; this count enables and labels the Enviar button.
    val pendentes = ativos.count { it.enviadoEm == null }

    // Se a categoria sumiu do cadastro, não deixa a aba apontar para longe da lista.
    LaunchedEffect(categorias) {
        // Runs again whenever the category list changes; with four tabs and abaAtual = 3, losing
        // one category makes size 3, so the index resets to 0.
        if (abaAtual >= categorias.size) abaAtual = 0
    }

    // The top bar shows totals and the sheet toggle, the bottom bar holds Enviar and Conta, and
    // the body holds the person chips, the category tabs and the item grid.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { TituloDaComanda(ativos, subtotal, mesa) },
                navigationIcon = { BotaoVoltar(aoVoltar) },
                actions = { AcoesDaComanda(ativos, mostrarPedido) { mostrarPedido = it } },
            )
        },
        bottomBar = {
            BottomAppBar {
                // BottomAppBar's content is a RowScope, which BarraDaComanda needs for its weight
                // modifiers.
                BarraDaComanda(pendentes, vm, cargoAtual, ativos, aoIrParaConta, imprimindo)
            }
        },
    ) { espaco ->
        Column(modifier = Modifier.fillMaxSize().padding(espaco)) {
            // Chips de pessoa: "Compartilhado" + as pessoas da comanda, e no fim o
            // "+ Pessoa". Tocar de novo no chip já selecionado abre o diálogo para
            // renomear ou remover a pessoa.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScrollSeguro()
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Selected when no person is chosen; choosing a chip only changes where the next
                // "+1" goes and which destination the launch dialog starts with, never existing
                // items.
                FilterChip(
                    selected = destinoClienteId == null,
                    onClick = { destinoClienteId = null },
                    label = { Text("Compartilhado", style = MaterialTheme.typography.labelLarge) },
                )
                // Selecting a person here assigns no existing item to them; reassignment happens
                // per row in the order sheet.
                clientes.forEach { c ->
                    FilterChip(
                        selected = destinoClienteId == c.id,
                        onClick = {
                            if (destinoClienteId == c.id) clienteParaRenomear = c
                            else destinoClienteId = c.id
                        },
                        label = { NomeDoClienteChip(c) },
                    )
                }
                // The new person's chip appears only once clientesDaComanda emits the updated
                // list, and it is not selected automatically.
                AssistChip(onClick = { vm.adicionarPessoa() },
                    label = {
                        Text("Pessoa", style = MaterialTheme.typography.labelLarge)
                    },
                    leadingIcon = { Text("+") })
            }

            // Categorias em abas.
            if (categorias.isNotEmpty()) {
                // coerceIn covers the composition before the LaunchedEffect resets an out-of-range
                // index; the isNotEmpty guard matters because coerceIn(0, -1) would throw.
                ScrollableTabRow(selectedTabIndex = abaAtual.coerceIn(0, categorias.lastIndex)) {
                    // The index each tab reports is written straight into abaAtual.
                    AbasCategorias(categorias, abaAtual) { abaAtual = it }
                }
            }

            // getOrNull yields null when the index is out of range or there are no categories.
            val categoriaAtual = categorias.getOrNull(abaAtual)
            // With no current category the filter compares against -1L, so only items whose
            // categoriaId is -1 pass and otherwise the empty message shows.
            val itensDaAba = itensCardapio.filter { it.categoriaId == (categoriaAtual?.id ?: -1L) }
            // Also the path taken when there are no categories at all.
            if (itensDaAba.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(
                        "Nenhum item nesta categoria.\nCadastre em Administração > Cardápio.",
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            } else {
                // Adaptive fits as many columns of at least 168dp as the width allows; 400dp minus
                // 24dp of padding leaves 376dp, and (376 + 10) / (168 + 10) gives 2 columns.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(168.dp),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Keying by id keeps each card's composition tied to its menu item when the
                    // filtered list changes.
                    items(itensDaAba, key = { it.id }) { item ->
                        CartaoDoItem(
                            item = item,
                            vm = vm,
                            destinoClienteId = destinoClienteId,
                            ultimoLancado = itemParaDetalhar,
                            aoLancar = { itemParaDetalhar = it },
                        )
                    }
                }
            }
        }
    }

    // O pedido abre num painel por cima da tela de lançamento.
    if (mostrarPedido) {
        // Dismissing the sheet only closes it; nothing in the order changes.
        ModalBottomSheet(onDismissRequest = { mostrarPedido = false }) {
            // Receives the same active list and subtotal as the title, so both always show
            // matching figures.
            PainelDoPedido(
                vm = vm,
                itens = ativos,
                clientes = clientes,
                subtotal = subtotal,
                protegida = protegida,
            )
        }
    }

    // Composed on every pass, outside both the Scaffold and the sheet, so requests made through
    // protegida from inside the sheet have a place in the tree to render.
    dialogoAutorizacao()

    // Renomear ou remover a pessoa escolhida no chip.
    clienteParaRenomear?.let { c ->
        DialogoNomeDoCliente(
            atual = c.nome,
            aoCancelar = { clienteParaRenomear = null },
            aoRemover = {
                vm.removerPessoa(c)
                destinoClienteId = null
                clienteParaRenomear = null
            },
            aoConfirmar = { nome ->
                vm.renomearPessoa(c, nome)
                clienteParaRenomear = null
            },
        )
    }

    // Quantidade, “para quem” e observação do item escolhido na grade.
    itemParaDetalhar?.let { item ->
        DialogoLancamento(
            item = item,
            clientes = clientes,
            destinoInicial = destinoClienteId,
            aoCancelar = { itemParaDetalhar = null },
            aoConfirmar = { qtd, cliente, obs ->
                vm.lancar(item, qtd, cliente, obs)
                itemParaDetalhar = null
            },
        )
    }
}

/**
 * Lista dos itens lançados e o subtotal; vive dentro de um ModalBottomSheet.
 */
@Composable
private fun PainelDoPedido(
    vm: AppViewModel,
    itens: List<ItemPedido>,
    clientes: List<ClienteComanda>,
    subtotal: Long,
    protegida: AcaoProtegida,
) {
    // Contents of the order sheet: a header, the rows or an empty message, and the subtotal.
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Text("Itens lançados", style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(8.dp))
        if (itens.isEmpty()) {
            Text("Nada lançado ainda.", style = MaterialTheme.typography.bodyMedium)
        } else {
            // The height cap keeps a long order list scrollable inside the sheet so the subtotal
            // row below stays reachable.
            LazyColumn(Modifier.heightIn(max = 420.dp)) {
                // The remember inside each keyed item gives every row its own dropdown-open flag,
                // so opening one row's person menu leaves the others closed.
                items(itens, key = { it.id }) { item ->
                    var expandirDono by remember { mutableStateOf(false) }
                    // The row reads and writes its dropdown flag through these two parameters
                    // rather than holding it itself.
                    ItemPedidoLinha(
                        item, clientes, vm, protegida = protegida,
                        expandirDono = expandirDono,
                        aoExpandirDono = { expandirDono = it },
                    )
                }
            }
        }
        Spacer(Modifier.height(10.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text("Subtotal", style = MaterialTheme.typography.titleMedium)
            // Uses the subtotal computed by the screen instead of summing again, keeping the sheet
            // and the title in agreement.
            Text(Dinheiro.reais(subtotal), style = MaterialTheme.typography.titleMedium)
        }
        Spacer(Modifier.height(20.dp))
    }
}

/**
 * Renomeia ou remove uma pessoa da conta (segundo toque no chip já selecionado).
 * Salvar só fica habilitado com um nome não vazio.
 */
@Composable
private fun DialogoNomeDoCliente(
    atual: String,
    aoCancelar: () -> Unit,
    aoRemover: () -> Unit,
    aoConfirmar: (String) -> Unit,
) {
    // Seeded from atual only when the dialog enters composition; because the caller removes the
    // dialog on every outcome, each opening starts from the current name.
    var nome by remember { mutableStateOf(atual) }
    // Salvar stays disabled while the text is blank, and the name is passed on exactly as typed.
    AlertDialog(
        onDismissRequest = aoCancelar,
        confirmButton = {
            Button(onClick = { aoConfirmar(nome) }, enabled = nome.isNotBlank()) {
                Text("Salvar")
            }
        },
        dismissButton = { TextButton(onClick = aoCancelar) { Text("Cancelar") } },
        title = { Text("Nome da pessoa") },
        text = {
            Column {
                OutlinedTextField(
                    value = nome,
                    onValueChange = { nome = it },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    label = { Text("Nome do cliente") },
                    placeholder = { Text("Ex.: Ana") },
                )
                Spacer(Modifier.height(10.dp))
                Text(
                    "O nome aparece na divisão da conta e na via impressa dessa pessoa.",
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(14.dp))
                // Calls aoRemover at once with no further confirmation; in TelaComanda that also
                // moves the destination chip back to Compartilhado.
                TextButton(onClick = aoRemover) { Text("Remover esta pessoa da conta") }
                Text(
                    "Os itens dela voltam para a mesa — nada é perdido.",
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        },
    )
}

/** Pergunta quantidade, para quem e observação antes de lançar o item. */
@Composable
private fun DialogoLancamento(
    item: ItemCardapio,
    clientes: List<ClienteComanda>,
    destinoInicial: Long?,
    aoCancelar: () -> Unit,
    aoConfirmar: (quantidade: Int, clienteId: Long?, observacao: String) -> Unit,
) {
    // Each dialog opening starts at one unit; the minus button below never lets it go under 1,
    // while plus has no upper limit here.
    var quantidade by remember { mutableStateOf(1) }
    var observacao by remember { mutableStateOf("") }
    // A local copy of the screen's chip choice; changing it here does not change the chip selected
    // on the screen.
    var destino by remember { mutableStateOf(destinoInicial) }

    AlertDialog(
        onDismissRequest = aoCancelar,
        confirmButton = { Button(onClick = { aoConfirmar(quantidade, destino, observacao) }) { Text("Adicionar") } },
        dismissButton = { TextButton(onClick = aoCancelar) { Text("Cancelar") } },
        title = { Text(item.nome) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                Text(Dinheiro.reais(item.precoCentavos), style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.height(12.dp))
                Text("Quantidade", style = MaterialTheme.typography.bodyMedium)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = { if (quantidade > 1) quantidade-- }) { Text("−") }
                    Text("$quantidade", style = MaterialTheme.typography.titleLarge)
                    IconButton(onClick = { quantidade++ }) { Text("+") }
                    Spacer(Modifier.width(12.dp))
                    // Line total in centavos; for a 1890 item at quantity 3 this formats 5670.
                    Text(Dinheiro.reais(item.precoCentavos * quantidade), style = MaterialTheme.typography.titleMedium)
                }
                Spacer(Modifier.height(8.dp))
                Text("Para quem", style = MaterialTheme.typography.bodyMedium)
                Row(
                    modifier = Modifier.horizontalScrollSeguro(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    FilterChip(
                        selected = destino == null,
                        onClick = { destino = null },
                        label = { Text("Compartilhado") },
                    )
                    // Lists the same people as the screen's chips, minus the "+ Pessoa" action.
                    clientes.forEach { c ->
                        FilterChip(
                            selected = destino == c.id,
                            onClick = { destino = c.id },
                            label = { NomeDoClienteChip(c) },
                        )
                    }
                }
                Spacer(Modifier.height(12.dp))
                // Free text passed on as typed; the grid's "+1" path sends an empty observation
                // instead.
                OutlinedTextField(
                    value = observacao,
                    onValueChange = { observacao = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Observação") },
                    placeholder = { Text("Ex.: sem cebola") },
                )
            }
        },
    )
}

/** Rolagem horizontal com o estado de rolagem lembrado na composição (chips). */
@Composable
fun Modifier.horizontalScrollSeguro(): Modifier =
    this.then(Modifier.horizontalScroll(rememberScrollState()))

/** Título da barra: a mesa, quantas unidades ativas e o subtotal. */
@Composable
private fun TituloDaComanda(ativos: List<ItemPedido>, subtotal: Long, mesa: Mesa?) {
    Column {
        // Falls back to "Comanda" while no table is loaded.
        Text(mesa?.nome ?: "Comanda", style = MaterialTheme.typography.titleLarge)
        // Counts units, not rows: rows of quantity 2 and 1 show "3 item(ns)", while the Pedido
        // button shows the row count, 2.
        Text(
            "${ativos.sumOf { it.quantidade }} item(ns) · ${Dinheiro.reais(subtotal)}",
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/** Seta de voltar da barra superior. */
@Composable
fun BotaoVoltar(aoVoltar: () -> Unit) {
    IconButton(onClick = aoVoltar) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar")
    }
}

/** Botão que abre (ou fecha) o painel com os itens lançados. */
@Composable
private fun AcoesDaComanda(ativos: List<ItemPedido>, mostrarPedido: Boolean, aoMostrarPedido: (Boolean) -> Unit) {
    // Toggles, so the same button opens and closes the sheet.
    TextButton(onClick = { aoMostrarPedido(!mostrarPedido) }) {
        Text("Pedido (${ativos.size})")
    }
}

/** Barra de baixo: manda os itens novos para o preparo e leva à conta. */
@Composable
private fun RowScope.BarraDaComanda(
    pendentes: Int,
    vm: AppViewModel,
    cargo: Cargo?,
    ativos: List<ItemPedido>,
    aoIrParaConta: () -> Unit,
    imprimindo: Boolean,
) {
    // Enviar só tem o que fazer com itens ainda não enviados; enquanto imprime, espera.
    Button(
        onClick = { vm.enviarParaCozinha() },
        enabled = pendentes > 0 && !imprimindo,
        modifier = Modifier.weight(1f).padding(horizontal = 4.dp),
    ) { Text("Enviar ($pendentes)") }
    // Enabled as soon as there is any active item, sent or not.
    OutlinedButton(
        onClick = aoIrParaConta,
        enabled = ativos.isNotEmpty(),
        modifier = Modifier.weight(1f).padding(horizontal = 4.dp),
    ) { Text("Conta") }
}

/** Nome da pessoa dentro do chip. */
@Composable
private fun NomeDoClienteChip(c: ClienteComanda) {
    Text(c.nome, style = MaterialTheme.typography.labelLarge)
}

/** Uma aba por categoria ativa. */
@Composable
private fun AbasCategorias(categorias: List<Categoria>, abaAtual: Int, aoEscolher: (Int) -> Unit) {
    // The index i is what the screen stores as abaAtual.
    categorias.forEachIndexed { i, cat ->
        Tab(selected = abaAtual == i, onClick = { aoEscolher(i) }, text = { Text(cat.nome) })
    }
}

/**
 * Um item do cardápio na grade. Tocar abre quantidade, pessoa e observação; o "+1" lança uma
 * unidade direto para a pessoa do chip selecionado (null = compartilhado).
 */
@Composable
private fun CartaoDoItem(
    item: ItemCardapio,
    vm: AppViewModel,
    destinoClienteId: Long?,
    ultimoLancado: ItemCardapio?,
    aoLancar: (ItemCardapio) -> Unit,
) {
    // Tapping the card body hands the item to aoLancar, which opens the launch dialog.
    Card(
        onClick = { aoLancar(item) },
        modifier = Modifier.fillMaxWidth(),
        colors = if (ultimoLancado?.id == item.id) {
            // Highlights the card whose item is currently open in the launch dialog.
            CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)
        } else CardDefaults.cardColors(),
    ) {
        Column(Modifier.padding(12.dp)) {
            Text(item.nome, style = MaterialTheme.typography.titleMedium)
            // Cards without a description skip that line entirely.
            if (item.descricao.isNotBlank()) {
                Text(item.descricao, style = MaterialTheme.typography.bodySmall)
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text(Dinheiro.reais(item.precoCentavos), style = MaterialTheme.typography.bodyMedium)
                // Adds one unit at once, with no dialog, to whoever the screen's chip currently
                // selects and with an empty observation.
                TextButton(onClick = { vm.lancar(item, 1, destinoClienteId, "") }) { Text("+1") }
            }
        }
    }
}

/**
 * Uma linha do pedido: quantidade (− / +), para quem corre (toque no nome troca a pessoa) e
 * cancelar, que pede o responsável.
 */
@Composable
private fun ItemPedidoLinha(
    item: ItemPedido,
    clientes: List<ClienteComanda>,
    vm: AppViewModel,
    protegida: AcaoProtegida,
    expandirDono: Boolean,
    aoExpandirDono: (Boolean) -> Unit,
) {
    // An item whose clienteId matches no listed person, including null, is shown as shared.
    val dono = clientes.firstOrNull { it.id == item.clienteId }?.nome ?: "Compartilhado"
    Column(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            // Items already sent get a " · enviado" suffix after the name.
            Text(
                "${item.quantidade}x ${item.nomeItem}" + if (item.enviadoEm == null) "" else " · enviado",
                style = MaterialTheme.typography.titleSmall,
                modifier = Modifier.weight(1f),
            )
            // Line total in centavos from the unit price stored on the order item.
            Text(Dinheiro.reais(item.precoUnitCentavos * item.quantidade), style = MaterialTheme.typography.titleSmall)
        }
        if (item.observacao.isNotBlank()) {
            Text(item.observacao, style = MaterialTheme.typography.bodySmall)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Disabled at 1, so this row never lowers a quantity to zero; taking the item off goes
            // through Cancelar.
            IconButton(onClick = { vm.mudarQuantidade(item, item.quantidade - 1) }, enabled = item.quantidade > 1) { Text("−") }
            Text("${item.quantidade}")
            // A sent item takes no more units here: more is launched from the menu as a new item,
            // which goes to the kitchen.
            IconButton(onClick = { vm.mudarQuantidade(item, item.quantidade + 1) }, enabled = item.enviadoEm == null) { Text("+") }
            // The Box anchors the dropdown to the person button.
            Box {
                TextButton(onClick = { aoExpandirDono(true) }) { Text(dono) }
                DropdownMenu(expanded = expandirDono, onDismissRequest = { aoExpandirDono(false) }) {
                    // Passing null as the person makes the item shared again.
                    DropdownMenuItem(
                        text = { Text("Compartilhado") },
                        onClick = { vm.atribuir(item.id, null); aoExpandirDono(false) },
                    )
                    clientes.forEach { c ->
                        DropdownMenuItem(
                            text = { Text(c.nome) },
                            onClick = { vm.atribuir(item.id, c.id); aoExpandirDono(false) },
                        )
                    }
                }
            }
            Spacer(Modifier.weight(1f))
            // The cancellation is handed to protegida.pedir with a title and message, and
            // vm.cancelarItem is passed as the action to run.
            TextButton(onClick = {
                protegida.pedir(
                    "Cancelar item",
                    "Cancelar ${item.quantidade}x ${item.nomeItem} tira o valor da conta. Precisa do responsável.",
                ) { vm.cancelarItem(item) }
            }) { Text("Cancelar") }
        }
    }
}
