/*
 * Shows a table's bill as a Compose screen. It collects the view model's flows for the computed
 * bill, the split state, the payments and the printing flag, works out what is still owed, and
 * passes these to the title, footer, split controls and per-part cards. Choosing to receive from a
 * part or from the whole table only sets one of two remembered flags. The matching
 * DialogoRecebimento is then composed after the Scaffold and, on confirm, calls vm.receber and
 * clears that flag. Amounts travel as Long cents and are formatted with Dinheiro only for display.
 */
package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dados.FormaPagamento
import ai.seven.setmesa.dados.Mesa
import ai.seven.setmesa.dominio.ContaCalculada
import ai.seven.setmesa.dominio.ModoDivisao
import ai.seven.setmesa.dominio.ParteDaConta
import ai.seven.setmesa.ui.AppViewModel
import ai.seven.setmesa.ui.componentes.CodigoPix
import ai.seven.setmesa.util.Dinheiro
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * Conta da mesa: resumo, modo de divisão, quanto cada um paga e os recebimentos.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TelaConta(
    vm: AppViewModel,
    aoVoltar: () -> Unit,
    aoFecharMesa: () -> Unit,
) {
    // Each collectAsState subscribes to a view-model flow, and any emission recomposes the screen
    // with the new value.
    val conta by vm.conta.collectAsState()
    val estado by vm.estadoConta.collectAsState()
    val comanda by vm.comanda.collectAsState()
    val mesa by vm.mesaDaComanda.collectAsState()
    val clientes by vm.clientesDaComanda.collectAsState()
    val pago by vm.totalPago.collectAsState()
    val pagamentos by vm.pagamentosDaComanda.collectAsState()
    val imprimindo by vm.imprimindo.collectAsState()
    // lembrarAcaoProtegida returns a pair: protegida is handed to ResumoConta, and
    // dialogoAutorizacao is a composable lambda invoked after the Scaffold.
    val (protegida, dialogoAutorizacao) = lembrarAcaoProtegida(vm)
    // Parte escolhida para receber (null = nenhum diálogo aberto).
    val parteReceber = remember { mutableStateOf<ParteDaConta?>(null) }
    // This flag carries no amount because the whole-table dialog takes falta as its suggestion
    // when it first enters composition.
    val receberTudo = remember { mutableStateOf(false) }

    // O "quanto já entrou" tem que ser lido ao abrir a tela.
    LaunchedEffect(Unit) { vm.atualizarTotalPago() }

    // O que ainda falta cobrar (em centavos).
    val falta = (conta.total - pago).coerceAtLeast(0L)

    // falta feeds the title, the footer and each part card. For example, total 10000 and pago 3500
    // give 6500 still to collect, while pago 12000 is clamped from -2000 to 0, so the title reads
    // Conta paga and the footer switches to Fechar mesa.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { TelaContaTitulo(falta, mesa, conta) },
                navigationIcon = { TelaContaVoltar(aoVoltar) },
            )
        },
        bottomBar = {
            TelaContaRodape(vm, falta, aoFecharMesa, imprimindo) { receberTudo.value = true }
        },
    ) { espaco ->
        Column(
            modifier = Modifier
                .padding(espaco)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            Card {
                // ResumoConta receives the bill, order and paid total as State objects rather than
                // values, so it reads the current values itself, inside its own composable.
                ResumoConta(falta, vm.conta.collectAsState(), vm, protegida, vm.comanda.collectAsState(), vm.totalPago.collectAsState())
            }

            Spacer(Modifier.height(16.dp))
            Text("Como dividir", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))

            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each chip only asks the view model to switch mode. Selection is read back from
                // estado.modo, so a chip shows as selected only after the new state is emitted.
                FilterChip(
                    selected = estado.modo == ModoDivisao.POR_CONSUMO,
                    onClick = { vm.mudarModoDivisao(ModoDivisao.POR_CONSUMO) },
                    label = { Text("Por consumo") },
                )
                FilterChip(
                    selected = estado.modo == ModoDivisao.IGUAL,
                    onClick = { vm.mudarModoDivisao(ModoDivisao.IGUAL) },
                    label = { Text("Por pessoa") },
                )
                FilterChip(
                    selected = estado.modo == ModoDivisao.LIVRE,
                    onClick = { vm.mudarModoDivisao(ModoDivisao.LIVRE) },
                    label = { Text("Dividir igual") },
                )
            }

            // No modo livre escolhe-se em quantas pessoas dividir; nos outros, cadastram-se as
            // pessoas da mesa.
            when (estado.modo) {
                ModoDivisao.LIVRE -> {
                    Spacer(Modifier.height(10.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Dividir entre")
                        // Both buttons send the displayed count minus or plus one to
                        // mudarPessoasLivre, which decides what it accepts. The number shown is
                        // always whatever estado.pessoasLivre comes back as.
                        IconButton(onClick = { vm.mudarPessoasLivre(estado.pessoasLivre - 1) }) {
                            Icon(Icons.Filled.Remove, contentDescription = "Menos um")
                        }
                        Text("${estado.pessoasLivre}", style = MaterialTheme.typography.titleLarge)
                        IconButton(onClick = { vm.mudarPessoasLivre(estado.pessoasLivre + 1) }) {
                            Icon(Icons.Filled.Add, contentDescription = "Mais um")
                        }
                        Text("pessoas")
                    }
                }

                else -> {
                    // Sem ninguém cadastrado, a tela explica como separar por cliente.
                    if (clientes.isEmpty()) {
                        Spacer(Modifier.height(8.dp))
                        Text(
                            "Ninguém cadastrado na mesa ainda. Toque em \"+ pessoa\" para separar por cliente.",
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }

                    // O mesmo botão nos dois modos: cadastra mais uma pessoa na mesa.
                    Spacer(Modifier.height(8.dp))
                    // The list on screen comes from clientesDaComanda, so the empty-state hint
                    // above disappears only once that flow emits a non-empty list.
                    OutlinedButton(onClick = { vm.adicionarPessoa() }) {
                        Icon(Icons.Filled.PersonAdd, contentDescription = null)
                        Spacer(Modifier.width(6.dp))
                        Text("pessoa")
                    }
                }
            }

            Spacer(Modifier.height(16.dp))
            Text("Quanto cada um paga", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))

            // There is one card per entry of conta.partes, in the order the computed bill lists
            // them. The card's trailing lambda captures that part, so the receive dialog opens for
            // it and suggests its total.
            conta.partes.forEach { parte ->
                Card(modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp)) {
                    ParteContaCard(parte, vm, falta, imprimindo, pagamentos) {
                        parteReceber.value = parte
                    }
                }
            }

            // Com mais de uma parte, imprime uma via para cada.
            if (conta.partes.size > 1) {
                Spacer(Modifier.height(8.dp))
                // The function reference calls imprimirTodasAsVias with no arguments, and the
                // button stays disabled until imprimindo turns false, so a second print cannot
                // start meanwhile.
                OutlinedButton(
                    onClick = vm::imprimirTodasAsVias,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !imprimindo,
                ) {
                    Icon(Icons.Filled.Print, null)
                    Spacer(Modifier.width(6.dp))
                    Text("Imprimir todas as vias da conta")
                }

                // sumOf adds each part's total in cents; for example, parts of 3334, 3333 and 3333
                // are shown as 10000.
                Spacer(Modifier.height(6.dp))
                // Mostra a soma das partes, para o operador conferir com o total.
                Text(
                    "Conferência: a soma das ${conta.partes.size} partes é " +
                        "${Dinheiro.reais(conta.partes.sumOf { it.total })} — igual ao total da conta.",
                    style = MaterialTheme.typography.bodyMedium,
                )
            }

            Spacer(Modifier.height(28.dp))
        }
    }

    // Invoking the lambda here, outside the Scaffold, lets whatever dialog it shows sit above the
    // whole screen.
    dialogoAutorizacao()

    // Recebimento da parte escolhida num cartão.
    parteReceber.value?.let { parte ->
        DialogoRecebimento(
            titulo = "Receber de ${parte.nome}",
            valorSugerido = parte.total,
            pixDe = { vm.pixDaConta(it, "MESA${comanda?.mesaId ?: 0L}") },
            aoCancelar = { parteReceber.value = null },
            aoConfirmar = { centavos, forma ->
                vm.receber(centavos, forma, parte.clienteId, chaveParte = parte.chave)
                parteReceber.value = null
            },
        )
    }

    // Both dialogs build the Pix payload with the text MESA plus the order's table id, using 0
    // while comanda is null. Receiving from the whole table passes null as the client, so the
    // amount is not tied to any part.
    if (receberTudo.value) {
        // Recebimento do que falta da mesa inteira.
        DialogoRecebimento(
            titulo = "Receber da mesa",
            valorSugerido = falta,
            pixDe = { vm.pixDaConta(it, "MESA${comanda?.mesaId ?: 0L}") },
            aoCancelar = { receberTudo.value = false },
            aoConfirmar = { centavos, forma ->
                vm.receber(centavos, forma, null)
                receberTudo.value = false
            },
        )
    }
}

/** Uma linha "rótulo ........ valor" com o valor alinhado à direita, em reais. */
@Composable
fun LinhaValor(rotulo: String, centavos: Long) {
    // SpaceBetween puts the label at the start and the amount at the end of the full-width row.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(rotulo)
        Text(Dinheiro.reais(centavos))
    }
}

/**
 * Registro de um recebimento — usado tanto para receber o que falta da mesa quanto a parte de uma
 * pessoa. O campo vem já preenchido com o valor sugerido. Se a forma for Pix, mostra o
 * "copia e cola" daquele valor.
 */
@Composable
private fun DialogoRecebimento(
    titulo: String,
    valorSugerido: Long,
    pixDe: (Long) -> String?,
    aoCancelar: () -> Unit,
    aoConfirmar: (centavos: Long, forma: FormaPagamento) -> Unit,
) {
    // This state is remembered without a key, so the field is seeded from valorSugerido only when
    // the dialog first enters composition. Reopening starts fresh because both callers remove the
    // dialog from composition when it closes.
    val texto = remember { mutableStateOf(Dinheiro.texto(valorSugerido)) }
    val forma = remember { mutableStateOf(FormaPagamento.DINHEIRO) }
    // centavos is recomputed on every recomposition from the typed text. Text that paraCentavos
    // cannot parse yields null and becomes 0, which disables Confirmar and shows zero in its
    // label.
    val centavos = Dinheiro.paraCentavos(texto.value) ?: 0L
    // The controller can be null, which is why onDone uses a safe call.
    val teclado = LocalSoftwareKeyboardController.current

    // Tapping outside or pressing back runs the same aoCancelar as the Cancelar button, so either
    // way the dialog closes without recording anything.
    AlertDialog(
        onDismissRequest = aoCancelar,
        confirmButton = {
            Button(
                onClick = { aoConfirmar(centavos, forma.value) },
                // Só aceita valor maior que zero.
                enabled = centavos > 0,
            ) {
                Text("Confirmar ${Dinheiro.reais(centavos)}")
            }
        },
        dismissButton = { TextButton(onClick = aoCancelar) { Text("Cancelar") } },
        title = { Text(titulo) },
        text = {
            // Conteúdo rolável, para caber com o Pix aberto.
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                // The number keyboard's Done action only hides the keyboard; recording the payment
                // still requires the confirm button.
                OutlinedTextField(
                    value = texto.value,
                    onValueChange = { texto.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Valor recebido") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { teclado?.hide() }),
                    singleLine = true,
                )
                Spacer(Modifier.height(12.dp))
                Text("Forma de pagamento", style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.height(6.dp))
                // There is one radio row per enum entry, in declaration order, so a new
                // FormaPagamento shows up here on its own.
                FormaPagamento.entries.forEach { opcao ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(selected = forma.value == opcao, onClick = { forma.value = opcao })
                        Text(rotuloForma(opcao))
                    }
                }
                // Com Pix, gera o "copia e cola" do valor digitado.
                if (forma.value == FormaPagamento.PIX) {
                    // pixDe is called on each recomposition with the current centavos, so the code
                    // follows edits to the amount. A null or blank result shows the message asking
                    // for a Pix key instead of a code.
                    val codigo = pixDe(centavos)
                    Spacer(Modifier.height(10.dp))
                    if (codigo.isNullOrBlank()) {
                        Text(
                            "Cadastre a chave Pix em Administração para gerar o código.",
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    } else {
                        Text("Pix copia e cola:", style = MaterialTheme.typography.bodyMedium)
                        Card(modifier = Modifier.padding(top = 6.dp)) {
                            CodigoPix(codigo)
                        }
                        Spacer(Modifier.height(6.dp))
                        Text(
                            "Confira o comprovante do cliente antes de confirmar — o app não verifica sozinho se o dinheiro caiu na conta.",
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            }
        },
    )
}

/** Rótulo legível de uma forma de pagamento. */
fun rotuloForma(f: FormaPagamento): String = when (f) {
    // This when is an expression over an enum, so it must stay exhaustive; adding a FormaPagamento
    // entry without a label here stops compilation.
    FormaPagamento.DINHEIRO -> "Dinheiro"
    FormaPagamento.DEBITO -> "Cartão de débito"
    FormaPagamento.CREDITO -> "Cartão de crédito"
    FormaPagamento.PIX -> "Pix"
    FormaPagamento.OUTRO -> "Outro"
}

/** Título da conta: a mesa e quanto ainda falta do total. */
@Composable
private fun TelaContaTitulo(falta: Long, mesa: Mesa?, conta: ContaCalculada) {
    Column {
        // The word Mesa is shown while mesaDaComanda has not yet provided a table.
        Text("Conta · ${mesa?.nome ?: "Mesa"}", style = MaterialTheme.typography.titleLarge)
        // falta is already clamped at zero, so an overpayment also reads Conta paga.
        Text(
            if (falta > 0) "Falta ${Dinheiro.reais(falta)} de ${Dinheiro.reais(conta.total)}" else "Conta paga",
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/** Volta para a comanda. */
@Composable
private fun TelaContaVoltar(aoVoltar: () -> Unit) {
    BotaoVoltar(aoVoltar)
}

/**
 * Rodapé da conta: imprime a conta da mesa, recebe o que falta e fecha a mesa (só quitada; o
 * fechamento gasta um crédito do plano).
 */
@Composable
private fun TelaContaRodape(
    vm: AppViewModel,
    falta: Long,
    aoFecharMesa: () -> Unit,
    imprimindo: Boolean,
    aoReceberTudo: () -> Unit,
) {
    BottomAppBar {
        // comDivisao = true asks the view model to print the table's bill including the split.
        OutlinedButton(
            onClick = { vm.imprimirContaDaMesa(comDivisao = true) },
            enabled = !imprimindo,
            modifier = Modifier.padding(horizontal = 4.dp),
        ) {
            Icon(Icons.Filled.Print, null)
            Spacer(Modifier.width(6.dp))
            Text("Conta")
        }
        // The weighted spacer pushes the receive or close button to the end of the bar.
        Spacer(Modifier.weight(1f))
        // The footer offers either receiving or closing, never both. With falta at 1 cent, the
        // Receber button shows; Fechar mesa appears only at 0.
        if (falta > 0) {
            Button(onClick = aoReceberTudo, modifier = Modifier.padding(horizontal = 4.dp)) {
                Text("Receber ${Dinheiro.reais(falta)}")
            }
        } else {
            // aoFecharMesa is handed to fecharComanda as a callback, so the view model decides
            // when to run it.
            Button(onClick = { vm.fecharComanda(aoFecharMesa) }, modifier = Modifier.padding(horizontal = 4.dp)) {
                Text("Fechar mesa")
            }
        }
    }
}

/** Rótulo do botão de uma parte já recebida. */
@Composable
fun FaltaLabelContent(falta: Long) {
    // This follows the same rule as the title: a positive falta is appended, and zero shows just
    // Recebido.
    Text(if (falta > 0) "Recebido · falta ${Dinheiro.reais(falta)}" else "Recebido")
}
