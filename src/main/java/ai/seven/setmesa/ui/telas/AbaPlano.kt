/*
 * Renders the plan and billing tab from state held in AppViewModel. AbaPlano collects the view
 * model's flows with collectAsState, so each new emission recomposes the tab. It builds one
 * scrolling column of cards: licence balance and server, current cycle, how the cycle charge is
 * made up, revenue against cost, sync status, contracted plan, recent credit entries and a closing
 * summary. Data flows from the view model into the cards, and user actions go back through
 * vm.salvarEstabelecimento, vm.buscarCreditos and vm.avisar. Only two values live in this
 * composable: the server address being edited and the flag that opens DialogoVendasPendentes.
 */
package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dados.OrigemCredito
import ai.seven.setmesa.dominio.SituacaoLicenca
import ai.seven.setmesa.ui.AppViewModel
import ai.seven.setmesa.util.Datas
import ai.seven.setmesa.util.Dinheiro
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.CloudDone
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ai.seven.setmesa.dados.Estabelecimento
import ai.seven.setmesa.dados.Recarga
import ai.seven.setmesa.dados.VendaPendente
import ai.seven.setmesa.dominio.CicloDoPlano
import ai.seven.setmesa.dominio.EstadoLicenca
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * The hex literal 0xFFFFFFFF is larger than Int.MAX_VALUE, so Kotlin types it as Long. toInt()
 * keeps the low 32 bits, which lets the value go to the Color(Int) constructor used for the
 * spinner in the fetch button.
 */
private fun branco() = 0xFFFFFFFF.toInt()

@Composable
fun AbaPlano(vm: AppViewModel) {
    // Each collectAsState collects its flow while the tab is in composition and holds the latest
    // value. Reading it through a delegate makes the tab recompose whenever that flow emits.
    val ciclo by vm.cicloDoPlano.collectAsState()
    val faturamento by vm.faturamentoDoCiclo.collectAsState()
    val pendentes by vm.pendentesDeSincronia.collectAsState()
    val mesContrato by vm.mesDoContrato.collectAsState()
    val e by vm.estabelecimento.collectAsState()
    val licenca by vm.estadoLicenca.collectAsState()
    val recargas by vm.recargas.collectAsState()
    val buscando by vm.buscandoCreditos.collectAsState()
    // The stored address is read once here so it can key the remember below.
    val servidorSalvo = e.servidorLicenca
    // Typing changes only this local copy. When the stored address changes, for example after
    // Salvar servidor writes a new one, the key changes, the remember block runs again and the
    // field resets to the stored value.
    var servidor by remember(servidorSalvo) { mutableStateOf(e.servidorLicenca) }
    val totalDeVendas by vm.totalDeVendas.collectAsState()
    val fechamentosPendentes by vm.vendasPendentes.collectAsState()
    // Plain remember, not rememberSaveable, so the dialog flag goes back to false whenever the
    // composition is rebuilt, such as after a configuration change.
    var mostrarPendentes by remember { mutableStateOf(false) }

    // The platform clipboard, used by the Copiar button to hold the device code.
    val area = LocalClipboardManager.current

    // The whole tab scrolls as one column, and each card sizes to its own content.
    Column(modifier = Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {

        Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.tertiaryContainer)) {
        }

        Spacer(Modifier.height(14.dp))

        Card(
            colors = CardDefaults.cardColors(
                // A cor do cartão acompanha a situação da licença.
                containerColor = when (licenca.situacao) {
                    // The when is an expression over SituacaoLicenca, so it must cover every
                    // value. A new status will not compile until it gets a colour here and an icon
                    // below. ACABANDO and CORTESIA share the secondary container.
                    SituacaoLicenca.BLOQUEADO -> MaterialTheme.colorScheme.errorContainer
                    SituacaoLicenca.ACABANDO, SituacaoLicenca.CORTESIA ->
                        MaterialTheme.colorScheme.secondaryContainer
                    SituacaoLicenca.NORMAL -> MaterialTheme.colorScheme.surface
                },
            ),
        ) {
            Column(modifier = Modifier.padding(20.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = when (licenca.situacao) {
                            // Uses the same split as the colour: a lock when blocked, a warning
                            // for courtesy or low balance, and a bolt for a normal balance.
                            SituacaoLicenca.BLOQUEADO -> Icons.Default.Lock
                            SituacaoLicenca.CORTESIA, SituacaoLicenca.ACABANDO -> Icons.Default.Warning
                            SituacaoLicenca.NORMAL -> Icons.Default.Bolt
                        },
                        contentDescription = null,
                    )
                    Spacer(Modifier.width(10.dp))
                    Text("Saldo de vendas", style = MaterialTheme.typography.bodyMedium)
                }
                Spacer(Modifier.height(6.dp))
                // The title and explanation arrive already written in the licence state; this tab
                // only picks their styles.
                Text(
                    licenca.titulo,
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(8.dp))
                Text(licenca.explicacao, style = MaterialTheme.typography.bodyMedium)

                Spacer(Modifier.height(14.dp))

                Text("Servidor de licença", style = MaterialTheme.typography.titleMedium)
                Text(
                    "Endereço para onde o app pergunta o saldo. Fornecido por quem vendeu o " +
                        "sistema. Sem ele, o app funciona igual — só não busca crédito.",
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(8.dp))
                // Edits only the local servidor copy; nothing is stored until the button below is
                // pressed.
                OutlinedTextField(
                    value = servidor,
                    onValueChange = { servidor = it },
                    singleLine = true,
                    label = { Text("Endereço do servidor") },
                    placeholder = { Text("https://licenca.example") },
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(8.dp))
                OutlinedButton(
                    onClick = {
                        vm.salvarEstabelecimento(
                            e.copy(servidorLicenca = servidor.trim().trimEnd('/')),
                        )
                    },
                    enabled = servidor.trim() != e.servidorLicenca,
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("Salvar servidor") }

                Spacer(Modifier.height(14.dp))

                // While buscando is true the button is disabled, so a second tap cannot start
                // another fetch from here. During that time the label is replaced by a small
                // spinner.
                Button(
                    onClick = { vm.buscarCreditos() },
                    enabled = !buscando,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    if (buscando) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            color = Color(branco()),
                            strokeWidth = 2.dp,
                        )
                    } else {
                        Icon(Icons.Default.CloudDownload, contentDescription = null)
                        Spacer(Modifier.width(8.dp))
                        Text("Buscar créditos")
                    }
                }
                Spacer(Modifier.height(6.dp))
                Text(
                    "Depois de fazer o Pix, toque aqui. Precisa de internet só neste " +
                        "momento — o resto do sistema funciona sem sinal.",
                    style = MaterialTheme.typography.bodyMedium,
                )

                Spacer(Modifier.height(10.dp))
                // The device code sits on the left and the copy button is pushed to the right
                // edge.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    Column {
                        Text("Código deste aparelho", style = MaterialTheme.typography.bodyMedium)
                        // A blank id shows a dash instead of an empty line.
                        Text(
                            licenca.instalacaoId.ifBlank { "—" },
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                    // Puts licenca.instalacaoId, as stored, on the clipboard and then asks the
                    // view model to show a short confirmation.
                    TextButton(onClick = {
                        area.setText(AnnotatedString(licenca.instalacaoId))
                        vm.avisar("Código copiado.")
                    }) {
                        Icon(Icons.Default.ContentCopy, contentDescription = null)
                        Spacer(Modifier.width(6.dp)); Text("Copiar")
                    }
                }
                Text(
                    "Mande este código junto com o comprovante do Pix. O suporte " +
                        "libera e você toca em Buscar créditos.",
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }

        Spacer(Modifier.height(14.dp))

        // O CICLO EM ANDAMENTO — quanto já rodou, em vendas e em dinheiro.
        Card(
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
        ) {
            // The large figure is ciclo.aPagarCentavos. The same amount appears again as the total
            // in the breakdown card and as the system cost in the revenue card.
            Column(modifier = Modifier.padding(20.dp)) {
                Text("Ciclo atual", style = MaterialTheme.typography.bodyMedium)
                Text(
                    Dinheiro.reais(ciclo.aPagarCentavos),
                    style = MaterialTheme.typography.displaySmall,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(6.dp))
                Text(ciclo.resumo, style = MaterialTheme.typography.bodyLarge)

                Spacer(Modifier.height(10.dp))
                // Duas contagens lado a lado: a do ciclo e a desde a instalação.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The left count comes from the cycle object. The right count comes from
                    // vm.totalDeVendas, a separate flow, so each number updates on its own
                    // emissions.
                    Column {
                        Text("Vendas neste ciclo", style = MaterialTheme.typography.bodyMedium)
                        Text(
                            "${ciclo.vendas}",
                            style = MaterialTheme.typography.titleLarge,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                    Column(horizontalAlignment = Alignment.End) {
                        Text("Desde a instalação", style = MaterialTheme.typography.bodyMedium)
                        Text(
                            "$totalDeVendas",
                            style = MaterialTheme.typography.titleLarge,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }

                // Dates appear only when the cycle start is positive. The end is printed from fim
                // - 1, so an end bound on the first instant of the next cycle shows as the last
                // day of this one.
                if (ciclo.inicio > 0) {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "De ${Datas.dia(ciclo.inicio)} até ${Datas.dia(ciclo.fim - 1)}",
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }

        Spacer(Modifier.height(14.dp))

        // DE ONDE ESSE NÚMERO SAI. Uma venda fechada equivale a uma mesa paga.
        // As linhas mostram as contas.
        Card {
            Column(modifier = Modifier.padding(16.dp)) {
                Text("Como esta conta é feita", style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.height(10.dp))
                // Each line shows one input of the charge as CicloDoPlano computed it; this card
                // only formats the values and does no arithmetic of its own.
                Linha("Vendas fechadas no ciclo", "${ciclo.vendas}")
                Linha("Valor por venda", Dinheiro.reais(ciclo.taxaPorVendaCentavos))
                Linha("Vendas × valor", Dinheiro.reais(ciclo.valorDasVendas))
                // With a minimum, its size is shown in sales and in money, and the shortfall line
                // appears only while the cycle sits at the floor. Without one, a single "não tem"
                // line takes the place of both.
                if (ciclo.temMinimo) {
                    Linha(
                        "Mínimo do plano",
                        "${ciclo.minimoVendas} vendas (${Dinheiro.reais(ciclo.pisoCentavos)})",
                    )
                    if (ciclo.estaNoPiso) {
                        Linha("Faltam para o mínimo", "${ciclo.vendasParaSairDoPiso} vendas")
                    }
                } else {
                    Linha("Mínimo do mês", "não tem")
                }
                HorizontalDivider(modifier = Modifier.padding(vertical = 10.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    Text("Total do ciclo", style = MaterialTheme.typography.titleMedium)
                    Text(
                        Dinheiro.reais(ciclo.aPagarCentavos),
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                    )
                }
                Spacer(Modifier.height(12.dp))
                // Branch order matters: a zero-cost cycle is explained first, then a cycle held at
                // the minimum, and any other cycle gets the general rule of what counts as a sale.
                Text(
                    when {
                        ciclo.cicloSemCusto ->
                            "Você não vendeu neste ciclo, então não paga nada. Sem mensalidade, " +
                                "sem mínimo: o sistema só custa quando ele trabalha para você."
                        ciclo.estaNoPiso ->
                            "Seu plano inclui a impressora, e por isso tem um mínimo de " +
                                "${ciclo.minimoVendas} vendas por mês. Passando disso, você paga só " +
                                "pelo que vendeu."
                        else ->
                            "Uma mesa fechada é uma venda, mesmo que a conta tenha sido dividida " +
                                "entre várias pessoas. Comanda cancelada não conta."
                    },
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }

        Spacer(Modifier.height(14.dp))

        // O SEU LADO — faturamento do ciclo frente ao custo do sistema.
        Card {
            Column(modifier = Modifier.padding(16.dp)) {
                Text("O seu lado", style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.height(10.dp))
                // faturamento is the cycle revenue in centavos from vm.faturamentoDoCiclo, shown
                // against the cycle charge.
                Linha("Você faturou no ciclo", Dinheiro.reais(faturamento))
                Linha("Custo do sistema", Dinheiro.reais(ciclo.aPagarCentavos))
                // The percentage line is skipped when revenue is zero or negative, which keeps the
                // division below from giving Infinity or NaN.
                if (faturamento > 0) {
                    // Multiplying by 100.0 makes the division Double rather than Long. A charge of
                    // 1500 centavos on 300000 centavos of revenue gives 1500 × 100.0 / 300000 =
                    // 0.5, printed with two decimals as 0.50 percent. format uses the default
                    // locale, so the decimal mark follows that locale.
                    val pct = ciclo.aPagarCentavos * 100.0 / faturamento
                    Linha("O sistema custou", "%.2f%% do que você vendeu".format(pct))
                }
                // A contract month of zero hides the line; a positive month is printed out of a
                // fixed term of 12.
                if (mesContrato > 0) {
                    Spacer(Modifier.height(8.dp))
                    Text("Mês $mesContrato de 12 do seu plano.", style = MaterialTheme.typography.bodyMedium)
                }
            }
        }

        Spacer(Modifier.height(14.dp))

        // SINCRONIZAÇÃO — com vendas pendentes, tocar no cartão marca a lista delas para exibição.
        Card(
            onClick = { if (pendentes > 0) mostrarPendentes = true },
        ) {
            Row(
                modifier = Modifier.padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon and both texts switch on the pendentes count from
                // vm.pendentesDeSincronia. The dialog instead lists vm.vendasPendentes, which is a
                // separate flow.
                Icon(
                    imageVector = if (pendentes == 0) Icons.Default.CloudDone else Icons.Default.CloudUpload,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary,
                )
                Spacer(Modifier.width(14.dp))
                Column {
                    Text(
                        if (pendentes == 0) "Tudo guardado"
                        else "$pendentes venda(s) esperando internet",
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Text(
                        when {
                            pendentes > 0 ->
                                "Toque para ver quais vendas ainda não subiram e conferir uma a uma."
                            else ->
                                "O sistema trabalha sem internet. Quando o sinal chegar, as vendas " +
                                    "sobem sozinhas — você não precisa fazer nada."
                        },
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }

        Spacer(Modifier.height(14.dp))

        // O PLANO CONTRATADO — modalidade, valor por venda e mínimo.
        Card {
            // This card reads the establishment settings in e, not the cycle object. It shows the
            // plan as configured, while the cards above show what the cycle computed.
            Column(modifier = Modifier.padding(16.dp)) {
                Text("Plano contratado", style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.height(8.dp))
                Linha(
                    "Modalidade",
                    if (e.planoComImpressora) "Com impressora inclusa" else "Sem impressora",
                )
                Linha("Valor por venda", Dinheiro.reais(e.taxaPorVendaCentavos))
                // The minimum line and the printer note appear only for the plan with a printer;
                // the other plan shows a no-minimum note instead.
                if (e.planoComImpressora) {
                    Linha("Mínimo mensal", "${e.minimoVendasMes} vendas")
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "A impressora é da ACME SISTEMAS e fica com você durante o contrato.",
                        style = MaterialTheme.typography.bodyMedium,
                    )
                } else {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "Sem mínimo: mês sem venda não gera cobrança.",
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                Spacer(Modifier.height(8.dp))
                Text(
                    "O plano é definido na contratação. Para mudar, fale com o suporte.",
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }

        // The whole card is left out when there are no credit entries.
        if (recargas.isNotEmpty()) {
            Spacer(Modifier.height(14.dp))
            Card {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text("Suas recargas", style = MaterialTheme.typography.titleMedium)
                    Spacer(Modifier.height(8.dp))
                    // Only the first eight entries are shown, in the order the list arrives from
                    // the view model.
                    recargas.take(8).forEach { r ->
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top,
                        ) {
                            Column {
                                Text(
                                    when (r.origem) {
                                        OrigemCredito.RECARGA -> "Recarga"
                                        OrigemCredito.BONUS -> "Boas-vindas"
                                        OrigemCredito.CORTESIA -> "Cortesia"
                                        OrigemCredito.AJUSTE -> "Ajuste"
                                    },
                                    fontWeight = FontWeight.SemiBold,
                                )
                                Text(
                                    Datas.completa(r.criadoEm),
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                                // A note is shown only when it has text other than whitespace.
                                if (r.observacao.isNotBlank()) {
                                    Text(r.observacao, style = MaterialTheme.typography.bodyMedium)
                                }
                            }
                            Text(
                                "+${r.creditos}",
                                style = MaterialTheme.typography.titleMedium,
                                fontWeight = FontWeight.Bold,
                                color = MaterialTheme.colorScheme.primary,
                            )
                        }
                        HorizontalDivider()
                    }
                }
            }
        }

        Spacer(Modifier.height(14.dp))
        // The footer is built from e. For the printer plan it also prints the monthly floor as
        // minimoVendasMes × taxaPorVendaCentavos; for example, 100 sales at 50 centavos gives 5000
        // centavos passed to Dinheiro.reais. Both versions end with the closing day from
        // diaDoFechamento.
        Text(
            if (e.planoComImpressora)
                "Plano com impressora inclusa: ${Dinheiro.reais(e.taxaPorVendaCentavos)} por " +
                    "venda, com mínimo de ${e.minimoVendasMes} vendas por mês (${Dinheiro.reais(e.minimoVendasMes * e.taxaPorVendaCentavos)}). " +
                    "A impressora é da ACME SISTEMAS e fica com você durante o contrato. O ciclo vira todo dia ${e.diaDoFechamento}."
            else
                "Valores em vigor: ${Dinheiro.reais(e.taxaPorVendaCentavos)} por venda fechada. " +
                    "Sem mensalidade e sem mínimo — mês sem venda não gera cobrança. O ciclo vira todo dia ${e.diaDoFechamento}.",
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(28.dp))
    }

    // The dialog is emitted after the scrolling column and depends on mostrarPendentes. Its close
    // callback clears the flag, which removes the dialog on the next recomposition.
    if (mostrarPendentes) DialogoVendasPendentes(fechamentosPendentes) { mostrarPendentes = false }
}

@Composable
private fun Linha(rotulo: String, valor: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(rotulo, style = MaterialTheme.typography.bodyMedium)
        Text(valor, style = MaterialTheme.typography.bodyMedium)
    }
}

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

// Dialog that lists the sales waiting for internet, with their order numbers,
// table names, closing times and totals.
@Composable
private fun DialogoVendasPendentes(vendas: List<VendaPendente>, aoFechar: () -> Unit) {
    // Tapping outside the dialog and pressing Entendi both call aoFechar. The title counts the
    // list passed in, not the card's pendentes number.
    AlertDialog(
        onDismissRequest = aoFechar,
        confirmButton = { Button(onClick = aoFechar) { Text("Entendi") } },
        title = { Text("${vendas.size} venda(s) esperando internet") },
        text = {
            Column {
                Text(
                    "Estas vendas já estão registradas no aparelho e sobem sozinhas " +
                        "quando houver sinal. Nada se perde.",
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(12.dp))
                // The list area is at most 360 dp high and scrolls on its own, so a long backlog
                // cannot push the dialog past the screen.
                Column(
                    Modifier
                        .heightIn(max = 360.dp)
                        .verticalScroll(rememberScrollState()),
                ) {
                    vendas.forEach { v ->
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .padding(vertical = 6.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top,
                        ) {
                            Column {
                                // Missing fields fall back to fixed text: a null order number
                                // gives "Pedido", a null table gives "Balcão" and a null closing
                                // time gives a dash. For example, order 42 at the counter shows
                                // "Pedido nº 42" over a line starting "Balcão ·".
                                Text(
                                    v.numeroPedido?.let { "Pedido nº $it" } ?: "Pedido",
                                    fontWeight = FontWeight.SemiBold,
                                )
                                Text(
                                    "${v.nomeMesa ?: "Balcão"} · ${v.fechadaEm?.let(Datas::completa) ?: "—"}",
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                            // The sale total in centavos, formatted by Dinheiro.reais and aligned
                            // to the right of the row.
                            Text(Dinheiro.reais(v.totalCentavos), fontWeight = FontWeight.Bold)
                        }
                        HorizontalDivider()
                    }
                }
            }
        },
    )
}
