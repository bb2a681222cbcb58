/*
 * Runs the counter-sale screen. It collects the view model's flows: the open comanda, categories,
 * menu items, launched items, the bill, the delivery queue, in-preparation items, licence state,
 * the printing flag and the establishment. From them it draws a category-tabbed menu grid and a
 * summary bar, plus three overlays driven by local state: the cart sheet, the item detail dialog
 * and the charge dialog. Tapping a card opens the detail dialog, which sends the item to
 * vm.lancar. "Cobrar" opens the charge dialog, which ends in vm.cobrarBalcao. A LaunchedEffect
 * makes sure an open BALCAO comanda exists before items are launched into it.
 */
package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dados.FormaPagamento
import ai.seven.setmesa.dados.ItemCardapio
import ai.seven.setmesa.dados.StatusComanda
import ai.seven.setmesa.dados.StatusItem
import ai.seven.setmesa.dados.TipoAtendimento
import ai.seven.setmesa.ui.AppViewModel
import ai.seven.setmesa.util.Dinheiro

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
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
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * Modo balcão: venda rápida, sem mesa. Os itens são escolhidos pelo cardápio, a venda
 * atual fica no carrinho e a cobrança é feita no próprio balcão.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TelaBalcao(
    vm: AppViewModel,
    aoIrParaMesas: () -> Unit,
    aoIrParaPreparo: () -> Unit,
    aoIrParaFila: () -> Unit,
    aoSair: () -> Unit,
) {
    // Each collectAsState subscribes to a view model flow and recomposes this screen whenever that
    // flow emits, so every value below is always the latest snapshot.
    val comanda by vm.comanda.collectAsState()
    val categorias by vm.categorias.collectAsState()
    val itensCardapio by vm.itensCardapio.collectAsState()
    val lancados by vm.itensDaComanda.collectAsState()
    val conta by vm.conta.collectAsState()
    val fila by vm.filaDeEntrega.collectAsState()
    val emPreparo by vm.emPreparo.collectAsState()
    val saldo by vm.estadoLicenca.collectAsState()
    val imprimindo by vm.imprimindo.collectAsState()
    val estabelecimento by vm.estabelecimento.collectAsState()

    // abaAtual holds the raw index of the tapped tab and is never reset when categorias changes,
    // so it can point past the list; abaVisivel below is what is actually used.
    var abaAtual by remember { mutableStateOf(0) }
    // mostrarCarrinho, cobrando and a non-null itemParaDetalhar each open one overlay at the end
    // of this function; they survive recomposition but not leaving the screen.
    var mostrarCarrinho by remember { mutableStateOf(false) }
    var cobrando by remember { mutableStateOf(false) }
    var itemParaDetalhar by remember { mutableStateOf<ItemCardapio?>(null) }

    // Não herdar a comanda de outro modo: o balcão sempre trabalha na sua própria.
    LaunchedEffect(comanda?.id, comanda?.tipo, comanda?.status) {
        // comanda is a delegated property and cannot be smart-cast, so it is copied into a local
        // before the null and field checks.
        val c = comanda
        // A new sale is requested when there is no comanda, when it belongs to another service
        // type, or when it is no longer ABERTA. Because the effect is keyed on id, tipo and
        // status, any change of these values runs the check again.
        if (c == null ||
            c.tipo != TipoAtendimento.BALCAO ||
            c.status != StatusComanda.ABERTA
        ) {
            // The empty callback means nothing on this screen waits for the new sale; the new
            // comanda arrives through vm.comanda and re-triggers this effect, which then finds an
            // open BALCAO comanda and does nothing.
            vm.novaVendaBalcao {}
        }
    }

    // Only ATIVO lines count as part of the sale: they feed the item count, the Cobrar button, the
    // cart sheet and the "Na venda atual" badge, while lines in any other status stay out of all
    // of them.
    val ativos = lancados.filter { it.status == StatusItem.ATIVO }
    // Sums quantities, not lines: one line of 2 and one line of 1 give 3 item(ns).
    val quantidade = ativos.sumOf { it.quantidade }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = estabelecimento.nome.ifBlank { "SetMesa" },
                        style = MaterialTheme.typography.titleLarge,
                    )
                },
                actions = {
                    OutlinedButton(
                        onClick = aoSair,
                        modifier = Modifier.padding(end = 8.dp),
                    ) { Text("Sair") }
                },
            )
        },
        bottomBar = {
            Column {
                // Resumo da venda: toque abre o carrinho; o botão inicia a cobrança.
                Surface(color = MaterialTheme.colorScheme.primaryContainer) {
                    // The whole row is clickable only when at least one unit is active, so an
                    // empty sale cannot open an empty cart sheet.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(enabled = quantidade > 0) { mostrarCarrinho = true }
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text("Venda atual (toque para ver)")
                            Text(
                                text = "$quantidade item(ns)",
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                        // The amount comes from vm.conta rather than from summing ativos here, so
                        // this figure and the cart lines are computed in different places.
                        Text(
                            Dinheiro.reais(conta.total),
                            style = MaterialTheme.typography.titleLarge,
                        )
                        Spacer(Modifier.width(12.dp))
                        // Charging needs at least one active line and is blocked while the view
                        // model reports a print in progress.
                        Button(
                            onClick = { cobrando = true },
                            enabled = ativos.isNotEmpty() && !imprimindo,
                        ) { Text("Cobrar") }
                    }
                }
                // Atalhos para os outros modos (Mesas, Em preparo e Fila).
                BarraModos(
                    atual = Modo.BALCAO,
                    qtdFila = fila.size,
                    qtdLocais = emPreparo.map { it.comandaId }.distinct().size,
                    aoIrParaBalcao = {},
                    aoIrParaMesas = aoIrParaMesas,
                    aoIrParaPreparo = aoIrParaPreparo,
                    aoIrParaFila = aoIrParaFila,
                )
            }
        },
    ) { espaco ->
        Column(Modifier.padding(espaco).fillMaxSize()) {
            // Tapping the balance strip does not navigate; it only shows a message pointing to
            // where the top-up lives.
            FaixaDeSaldo(estado = saldo, aoTocar = {
                vm.avisar("A recarga fica em Administração > Meu plano.")
            })

            // The clamp keeps the tab row and the grid on the same category, the last one, when
            // abaAtual points past a list that shrank. With no categories it is -1: no tab row,
            // and the grid filters on -1L.
            val abaVisivel = abaAtual.coerceAtMost(categorias.lastIndex)
            // The tab row is skipped when there are no categories, since abaVisivel would be -1
            // and is not a valid selected index.
            if (categorias.isNotEmpty()) {
                ScrollableTabRow(
                    selectedTabIndex = abaVisivel,
                ) {
                    categorias.forEachIndexed { i, categoria ->
                        Tab(
                            selected = abaVisivel == i,
                            onClick = { abaAtual = i },
                            text = { Text(categoria.nome) },
                        )
                    }
                }
            }

            val categoriaAtual = categorias.getOrNull(abaVisivel)
            // Example: with three categories and abaAtual = 5, abaVisivel is 2, so both the
            // selected tab and the grid show the third category's items.
            val itensDaAba = itensCardapio.filter { it.categoriaId == (categoriaAtual?.id ?: -1L) }

            LazyVerticalGrid(
                columns = GridCells.Adaptive(150.dp),
                contentPadding = PaddingValues(12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Keying cells by menu item id lets the grid keep per-item state stable when the
                // tab or the menu list changes.
                items(itensDaAba, key = { it.id }) { item ->
                    val naVendaAtual = ativos.any { it.itemCardapioId == item.id }
                    // A tap never adds directly; it opens the detail dialog, so quantity and note
                    // are always chosen before launching.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { itemParaDetalhar = item },
                    ) {
                        Column(
                            modifier = Modifier.padding(10.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                        ) {
                            Text(
                                item.nome,
                                style = MaterialTheme.typography.titleMedium,
                                maxLines = 2,
                            )
                            Text(
                                Dinheiro.reais(item.precoCentavos),
                                style = MaterialTheme.typography.titleSmall,
                            )
                            // The badge appears when any active line refers to this menu item,
                            // whatever its quantity or note.
                            if (naVendaAtual) {
                                Text(
                                    "Na venda atual",
                                    style = MaterialTheme.typography.labelSmall,
                                    color = MaterialTheme.colorScheme.primary,
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // The sheet shows the same ativos list as the summary bar; dismissing it only clears the local
    // flag.
    if (mostrarCarrinho) {
        ModalBottomSheet(onDismissRequest = { mostrarCarrinho = false }) {
            Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                Text("Venda atual", style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.height(8.dp))
                // Lista rolável; a linha de total fica visível o tempo todo.
                LazyColumn(modifier = Modifier.heightIn(max = 380.dp)) {
                    // Rows are keyed by the launched line's id, so two lines for the same menu
                    // item with different notes stay separate.
                    items(ativos, key = { it.id }) { item ->
                        Column(modifier = Modifier.padding(vertical = 6.dp)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = "${item.quantidade}× ${item.nomeItem}",
                                    modifier = Modifier.weight(1f),
                                )
                                // Line subtotal uses the unit price stored on the launched line,
                                // not the current menu price: quantity 3 at 450 centavos shows
                                // 1350 centavos.
                                Text(Dinheiro.reais(item.precoUnitCentavos * item.quantidade))
                            }
                            if (item.observacao.isNotBlank()) {
                                Text(
                                    text = "  ${item.observacao}",
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                        }
                    }
                }
                Spacer(Modifier.height(10.dp))
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text("Total", style = MaterialTheme.typography.titleLarge)
                    // Same conta.total as the bottom bar, so the sheet's total matches the bar's
                    // total.
                    Text(Dinheiro.reais(conta.total), style = MaterialTheme.typography.titleLarge)
                }
                Spacer(Modifier.height(24.dp))
            }
        }
    }

    // The dialog's remembered state lives inside this branch, so it is discarded when
    // itemParaDetalhar returns to null; each opening starts again at quantity 1 with an empty
    // note.
    if (itemParaDetalhar != null) {
        // A local copy is needed because the delegated var cannot be smart-cast after the null
        // check.
        val item = itemParaDetalhar!!
        // Quantidade por toque e observação opcional ("sem cebola").
        var quantidade by remember { mutableStateOf(1) }
        var observacao by remember { mutableStateOf("") }
        // "Adicionar à venda" calls vm.lancar with the item, quantity, a null third argument and
        // the note, then closes the dialog. The new line reaches this screen through
        // vm.itensDaComanda and vm.conta.
        AlertDialog(
            onDismissRequest = { itemParaDetalhar = null },
            title = { Text(item.nome) },
            text = {
                Column {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The decrement stops at 1, so the dialog can never launch zero or a
                        // negative quantity.
                        androidx.compose.material3.IconButton(onClick = {
                            if (quantidade > 1) quantidade -= 1
                        }) { androidx.compose.material3.Icon(
                            androidx.compose.material.icons.Icons.Filled.Remove,
                            contentDescription = "Remover",
                        ) }
                        Text(quantidade.toString(), style = MaterialTheme.typography.titleLarge)
                        // There is no upper limit on the increment.
                        androidx.compose.material3.IconButton(onClick = { quantidade += 1 }) {
                            androidx.compose.material3.Icon(
                                painter = androidx.compose.ui.res.painterResource(
                                    android.R.drawable.ic_menu_add
                                ),
                                contentDescription = "Adicionar",
                            )
                        }
                        Spacer(Modifier.width(12.dp))
                        // The preview uses the menu price times the chosen quantity: precoCentavos
                        // 1200 and quantity 3 show 3600 centavos.
                        Text(Dinheiro.reais(item.precoCentavos * quantidade), style = MaterialTheme.typography.titleMedium)
                    }
                    Spacer(Modifier.height(10.dp))
                    // The note is passed to vm.lancar exactly as typed, including when it is
                    // blank; the cart sheet only prints it when it is not blank.
                    OutlinedTextField(
                        value = observacao,
                        onValueChange = { observacao = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Observação (opcional)") },
                        placeholder = { Text("Ex.: sem cebola") },
                    )
                }
            },
            confirmButton = {
                Button(onClick = {
                    vm.lancar(item, quantidade, null, observacao)
                    itemParaDetalhar = null
                }) { Text("Adicionar à venda") }
            },
            dismissButton = {
                TextButton(onClick = { itemParaDetalhar = null }) { Text("Cancelar") }
            },
        )
    }

    // The charge dialog's remembered state is created each time cobrando turns true, so it always
    // reopens on DINHEIRO with empty fields.
    if (cobrando) {
        // Cobrança no balcão: forma de pagamento, troco para dinheiro e Pix copia e cola.
        // Em dinheiro, o botão só libera quando o valor recebido cobre o total.
        val total = conta.total
        // DINHEIRO is the default, so the received-amount field and the change check are active
        // until another option is chosen.
        var forma by remember { mutableStateOf(FormaPagamento.DINHEIRO) }
        var recebido by remember { mutableStateOf("") }
        var nome by remember { mutableStateOf("") }
        // The keyboard controller can be null, so hiding it on Done is a no-op when none is
        // available.
        val teclado = LocalSoftwareKeyboardController.current

        // paraCentavos yields null when the text cannot be turned into centavos; that null flows
        // into troco and the confirm rule.
        val valorRecebido = Dinheiro.paraCentavos(recebido)
        // Change is received minus total, in centavos. With a total of 3550 and a received value
        // parsed as 5000, troco is 1450; an unparsable input leaves it null.
        val troco = valorRecebido?.minus(total)
        // Confirmation is blocked only in DINHEIRO when something was typed and it is unparsable
        // or short. Example: total 3550, received 3000 gives troco −550 and disables the button. A
        // blank field or any other payment form leaves it enabled.
        val podeConfirmar = !(forma == FormaPagamento.DINHEIRO &&
            recebido.isNotBlank() &&
            (troco == null || troco < 0))

        // The received amount only gates the button and the change text; cobrarBalcao gets the
        // total, form and name. The dialog closes before the call, and the callback also closes
        // the cart sheet.
        AlertDialog(
            onDismissRequest = { cobrando = false },
            title = { Text("Cobrar ${Dinheiro.reais(total)}") },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    Text("Forma de pagamento", style = MaterialTheme.typography.bodyMedium)
                    Spacer(Modifier.height(6.dp))
                    // Uma opção por forma de pagamento.
                    FormaPagamento.entries.forEach { f ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // A RadioButton per FormaPagamento entry; switching away from DINHEIRO
                            // hides the received field but keeps its text, so switching back
                            // restores the same change.
                            RadioButton(
                                selected = forma == f,
                                onClick = { forma = f },
                            )
                            // rotuloForma supplies the label shown for each option.
                            Text(rotuloForma(f))
                        }
                    }
                    // O troco é calculado na hora.
                    if (forma == FormaPagamento.DINHEIRO) {
                        Spacer(Modifier.height(10.dp))
                        OutlinedTextField(
                            value = recebido,
                            onValueChange = { recebido = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Valor recebido (R$)") },
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Number,
                                imeAction = ImeAction.Done,
                            ),
                            keyboardActions = KeyboardActions(
                                onDone = { teclado?.hide() },
                            ),
                            singleLine = true,
                        )
                        // A zero troco matches neither branch, so an exact payment shows no change
                        // and no shortfall line.
                        when {
                            troco != null && troco > 0 -> {
                                Spacer(Modifier.height(6.dp))
                                Text(
                                    "Troco: ${Dinheiro.reais(troco)}",
                                    color = MaterialTheme.colorScheme.primary,
                                    style = MaterialTheme.typography.titleMedium,
                                )
                            }
                            // The shortfall is shown with the sign flipped: troco −550 is
                            // displayed as "Falta" 550 centavos.
                            troco != null && troco < 0 -> {
                                Spacer(Modifier.height(6.dp))
                                Text(
                                    "Falta ${Dinheiro.reais(-troco)}",
                                    color = MaterialTheme.colorScheme.error,
                                )
                            }
                        }
                    }
                    // Pix copia e cola sai na tela; a confirmação é manual, pelo caixa.
                    if (forma == FormaPagamento.PIX) {
                        // pixDaConta runs on every recomposition while PIX is selected, using the
                        // same total and the fixed identifier "BALCAO". A null or blank result
                        // shows the prompt to register a key instead of a code.
                        val copiaECola = vm.pixDaConta(total, identificador = "BALCAO")
                        Spacer(Modifier.height(10.dp))
                        if (copiaECola.isNullOrBlank()) {
                            // Sem chave cadastrada não tem código para gerar.
                            Text(
                                "Cadastre a chave Pix em Administração para gerar o código.",
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        } else {
                            Text("Pix copia e cola:", style = MaterialTheme.typography.bodyMedium)
                            Card(Modifier.padding(top = 6.dp)) {
                                // CodigoPix renders the generated string inside a card.
                                ai.seven.setmesa.ui.componentes.CodigoPix(copiaECola)
                            }
                            Spacer(Modifier.height(6.dp))
                            Text(
                                "Confira o comprovante do cliente antes de confirmar.",
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                    }
                    Spacer(Modifier.height(12.dp))
                    // The customer name is optional and is passed to cobrarBalcao as typed, blank
                    // included.
                    OutlinedTextField(
                        value = nome,
                        onValueChange = { nome = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Nome do cliente (opcional)") },
                        singleLine = true,
                    )
                    // A senha de retirada é gerada automaticamente; não há campo para digitá-la.
                    if (estabelecimento.usarSenhaRetirada) {
                        Spacer(Modifier.height(6.dp))
                        // This is informational only: nothing in this dialog collects or passes a
                        // pickup code; the flag just decides whether the note is shown.
                        Text(
                            "A senha de retirada é gerada automaticamente e sai nos dois papéis.",
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            },
            confirmButton = {
                Button(
                    enabled = podeConfirmar,
                    onClick = {
                        cobrando = false
                        vm.cobrarBalcao(total, forma, nome) { mostrarCarrinho = false }
                    },
                ) { Text("Confirmar") }
            },
            dismissButton = {
                TextButton(onClick = { cobrando = false }) { Text("Cancelar") }
            },
        )
    }
}
