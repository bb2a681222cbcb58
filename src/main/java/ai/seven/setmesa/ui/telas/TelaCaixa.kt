/*
 * Builds the cash-register screen for the current shift from the flows that AppViewModel exposes,
 * and derives the cash expected in the drawer as the shift's change fund plus payments recorded as
 * DINHEIRO. The column shows a header, a warning when accounts are open, the amount received and
 * the shift's orders, and then either the closing result or the drawer-count form with the close
 * button. Closing always asks for authorization through protegida.pedir before a confirmation
 * dialog calls vm.fecharCaixa; the emergency path calls vm.fecharCaixaForcado instead. Cashiers
 * and managers also see every order of the day, and managers see the closed shifts of the last 30
 * days grouped by day.
 */
package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dados.Cargo
import ai.seven.setmesa.dados.FormaPagamento
import ai.seven.setmesa.dados.Funcionario
import ai.seven.setmesa.dados.PedidoDoTurno
import ai.seven.setmesa.dados.StatusComanda
import ai.seven.setmesa.dados.StatusTurno
import ai.seven.setmesa.dados.TipoAtendimento
import ai.seven.setmesa.dados.Turno
import ai.seven.setmesa.dados.TurnoFechadoResumo
import ai.seven.setmesa.ui.AppViewModel
import ai.seven.setmesa.util.Datas
import ai.seven.setmesa.util.Dinheiro

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Tela do caixa.
 *
 *  - Mostra o RESUMO do turno (visível para todos).
 *  - Enquanto o turno está aberto, mostra a CONFERÊNCIA DA GAVETA e o fechamento.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TelaCaixa(
    vm: AppViewModel, aoVoltar: () -> Unit, aoFecharCaixa: () -> Unit,
    /** Abre uma conta da lista de pedidos do dia. */
    aoAbrirConta: () -> Unit = {},
) {
    val sessao by vm.sessao.collectAsState()
    val resumo by vm.resumoCaixa.collectAsState()
    // Kept as a State object instead of a delegated value, because ResumoRecebido receives the
    // State itself; fechamento and totaisDoDia below follow the same pattern for their callees.
    val quantidade = vm.comandasDoTurno.collectAsState()
    val imprimindo by vm.imprimindo.collectAsState()
    val historico by vm.historicoDeCaixa.collectAsState()
    val pedidos by vm.pedidosDoTurno.collectAsState()
    val fechamento = vm.ultimoFechamento.collectAsState()
    val pedidosDoDia by vm.pedidosDoDia.collectAsState()
    val totaisDoDia = vm.totaisDoDia.collectAsState()
    val abertas by vm.comandasAbertas.collectAsState()
    // lembrarAcaoProtegida returns the helper that requests authorization and the composable that
    // draws its dialog, which is called at the end of this function.
    val (protegida, dialogoAutorizacao) = lembrarAcaoProtegida(vm)
    val teclado = LocalSoftwareKeyboardController.current

    // The MutableState object is kept so that ConferenciaGaveta can write the typed amount; the
    // delegate below only reads it, and both close dialogs use that same text.
    val estadoContado = remember { mutableStateOf("") }
    val dinheiroContado by estadoContado
    val estadoObservacao = remember { mutableStateOf("") }
    val observacao by estadoObservacao
    // Set to true only from the authorization callback of the close button, so the confirmation
    // dialog never appears without authorization first.
    var confirmar by remember { mutableStateOf(false) }

    // Saída de emergência: fechar o turno mesmo com contas abertas.
    var forcarFechamento by remember { mutableStateOf(false) }

    // Atualiza a janela do dia ao entrar na tela.
    LaunchedEffect(Unit) { vm.atualizarJanelaDoDia() }

    // The session may have no employee or shift, so every use below goes through ?. and falls back
    // to "-", 0 or an empty name.
    val funcionario = sessao.funcionario
    val turno = sessao.turno

    // Sums every payment form in the summary, so the total includes non-cash payments that never
    // reach the drawer.
    val total = resumo.sumOf { it.total }
    // Only the DINHEIRO entry counts toward the drawer; when there is no such entry, the cash is
    // 0.
    val dinheiroSistema = resumo.firstOrNull { it.forma == FormaPagamento.DINHEIRO }?.total ?: 0L
    // With a change fund of 5000 centavos and 12000 received in cash, the expected amount in the
    // drawer is 17000 centavos.
    val esperadoGaveta = (turno?.fundoTrocoCentavos ?: 0L) + dinheiroSistema
    // When paraCentavos yields null, contado and diferenca are both null, and that null contado is
    // passed on to both close calls.
    val contado = Dinheiro.paraCentavos(dinheiroContado)
    // Counting 16500 against an expected 17000 gives -500, meaning 5,00 is short; a positive value
    // means a surplus.
    val diferenca = contado?.let { it - esperadoGaveta }

    Scaffold(topBar = {
        TopAppBar(title = { Text("Caixa") }, navigationIcon = { CabecalhoNavegacao(aoVoltar) })
    }) { espaco ->
        Column(
            modifier = Modifier
                .padding(espaco)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
        ) {
            Card { CabecalhoCaixa(funcionario, turno) }

            // Aviso de contas ainda não recebidas.
            if (abertas > 0) {
                Spacer(Modifier.height(12.dp))
                Card(colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.errorContainer
                )) {
                    AvisoContasAbertas(
                        protegida, abertas, { forcarFechamento = true }, imprimindo,
                    )
                }
            }

            // RESUMO DO TURNO — visível para todos, sempre.
            Spacer(Modifier.height(16.dp))
            Text("Recebido neste turno", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))
            Card {
                // Collects resumoCaixa again here as a State for ResumoRecebido instead of reusing
                // the delegated resumo value.
                ResumoRecebido(vm.resumoCaixa.collectAsState(), total, quantidade)
            }

            // Pedidos deste turno.
            Spacer(Modifier.height(16.dp))
            Text("Pedidos deste turno", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))
            Card {
                ListaPedidos(pedidos)
            }

            // This is false when there is no shift at all, so the count form and the close button
            // still show in that case.
            val turnoJaFechado = turno?.status == StatusTurno.FECHADO
            if (turnoJaFechado) {
                Spacer(Modifier.height(16.dp))
                Card(colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.primaryContainer
                )) {
                    // Shown only after the shift is closed; vm and aoFecharCaixa go along so this
                    // card can act on the last closing.
                    FechamentoTurno(
                        turno, funcionario, total, fechamento, vm, aoFecharCaixa,
                    )
                }
            }

            // The close button and its explanation are inside this block, so they disappear once
            // the shift is closed.
            if (!turnoJaFechado) {
                // CONFERÊNCIA DA GAVETA — só enquanto o turno está aberto.
                Spacer(Modifier.height(16.dp))
                Text("Conferência da gaveta", style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.height(8.dp))
                Card {
                    ConferenciaGaveta(
                        teclado, diferenca, turno, dinheiroSistema, esperadoGaveta,
                        estadoContado, estadoObservacao,
                    )
                }

            Spacer(Modifier.height(20.dp))
            // A two-step flow: pedir shows the authorization prompt with this title and message,
            // and only on success does it set confirmar, which opens the dialog below. Disabled
            // while printing.
            Button(
                onClick = { protegida.pedir(
                    "Fechar o caixa",
                    "O acerto do turno é conferido pelo responsável. " +
                        "Chame o gerente ou o dono.",
                ) { confirmar = true } },
                enabled = !imprimindo,
                modifier = Modifier.fillMaxWidth().height(56.dp)
            ) { Text("🖨️  FECHAR O CAIXA E TIRAR O RELATÓRIO") }

            Spacer(Modifier.height(8.dp))
            Text(
                "O fechamento é conferido pelo responsável. Depois dele o turno é " +
                "encerrado, o relatório sai impresso e o resultado fica na tela para " +
                "você conferir.",
                style = MaterialTheme.typography.bodyMedium
            )
            }

            // Todos os pedidos do dia, de toda a equipe: só CAIXA e GERENTE veem.
            val podeVerTudo = funcionario?.cargo == Cargo.GERENTE ||
                funcionario?.cargo == Cargo.CAIXA
            // Only GERENTE and CAIXA pass this check; any other role, or a missing employee, skips
            // the whole section.
            if (podeVerTudo) {
                Spacer(Modifier.height(28.dp))
                Text("Todos os pedidos de hoje", style = MaterialTheme.typography.titleMedium)
                Text("De todos os funcionários, abertos e fechados. Toque para imprimir uma segunda via e cobrar.",
                    style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.height(8.dp))
                Card(colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.secondaryContainer
                )) {
                    TotaisDoDia(totaisDoDia)
                }
                Spacer(Modifier.height(10.dp))
                if (pedidosDoDia.isEmpty()) {
                    Text("Nenhum pedido hoje ainda.", style = MaterialTheme.typography.bodyMedium)
                }
                for (p in pedidosDoDia) {
                    // Open accounts get the error colour; accounts waiting for pickup keep the
                    // neutral colour, and that flag only goes to the item.
                    val emAberto = p.status == StatusComanda.ABERTA
                    val esperando = p.status == StatusComanda.AGUARDANDO_RETIRADA
                    Card(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = when {
                                emAberto -> MaterialTheme.colorScheme.errorContainer
                                else -> MaterialTheme.colorScheme.surfaceVariant
                            }
                        )
                    ) { ComandaDoDiaItem(p, emAberto, esperando, vm, aoAbrirConta, imprimindo) }
                }
            }

            // Only for managers, and only when the history has at least one entry.
            if (funcionario?.cargo == Cargo.GERENTE && historico.isNotEmpty()) {
                Spacer(Modifier.height(24.dp))
                Text("Últimos 30 dias", style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.height(8.dp))
                // Agrupa os turnos fechados por dia.
                val porDia = historico.filter { it.fechadoEm != null }
                    .groupBy { Datas.dia(it.fechadoEm!!) }
                // Sums every entry in historico, including those without fechadoEm that the
                // grouping above leaves out.
                val totalDoMes = historico.sumOf { it.recebidoCentavos }
                Card(colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.primaryContainer
                )) {
                    TotalDoMes(totalDoMes, porDia, historico)
                }
                Spacer(Modifier.height(10.dp))
                // The days come in the order in which groupBy first meets them in historico.
                for ((dia, turnosDoDia) in porDia) {
                    Card(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                        DiaHistorico(turnosDoDia, dia)
                    }
                }
            }

            Spacer(Modifier.height(24.dp))
        }
    }

    // Drawn outside the Scaffold so that the authorization prompt overlays the whole screen.
    dialogoAutorizacao()

    // Reached from the warning card after authorization. Confirming sends the same counted amount
    // and note as a normal close, with an empty callback, so the screen stays where it is.
    if (forcarFechamento) {
        // Saída de emergência: fecha mesmo com contas abertas.
        AlertDialog(
            onDismissRequest = { forcarFechamento = false },
            confirmButton = { Button(onClick = {
                forcarFechamento = false
                vm.fecharCaixaForcado(contado, observacao) {}
            }) { Text("Fechar assim mesmo") } },
            dismissButton = { TextButton(onClick = { forcarFechamento = false }) { Text("Não, conferir") } },
            title = { Text("Fechar o turno abandonando contas abertas?") },
            text = { Column {
                Text("Há $abertas conta(s) que ainda não foram recebidas.")
                Spacer(Modifier.height(8.dp))
                Text("O turno será encerrado assim mesmo e as contas abertas ficam " +
                    "registradas na observação do fechamento, com o valor de cada uma. " +
                    "Use isto só quando não houver como resolver pela tela.")
            } },
        )
    }

    if (confirmar) {
        // Opens only through the authorized close button; confirming clears the flag before
        // calling fecharCaixa.
        AlertDialog(
            onDismissRequest = { confirmar = false },
            confirmButton = { Button(onClick = {
                confirmar = false
                // Fica nesta tela: não navega.
                vm.fecharCaixa(contado, observacao) {}
            }) { Text("Sim, fechar") } },
            dismissButton = { TextButton(onClick = { confirmar = false }) { Text("Não, conferir") } },
            title = { Text("Fechar o caixa?") },
            text = { Column {
                // The employee's name falls back to an empty string when the session has no
                // employee.
                Text("Você fecha o turno de ${funcionario?.nome ?: ""} com ${Dinheiro.reais(total)} recebidos.")
                Spacer(Modifier.height(8.dp))
                Text("Depois disso o turno não pode ser reaberto.")
            } },
        )
    }
}

/**
 * A label on the left and a semi-bold value on the right, spread across the full width; every
 * row-based card in this screen uses it.
 */
@Composable
private fun Linha(rotulo: String, valor: String) {
    Row(
        Modifier.fillMaxWidth().padding(vertical = 2.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Text(rotulo, style = MaterialTheme.typography.bodyMedium)
        Text(valor, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
    }
}

/** Botão de voltar da barra do caixa. */
@Composable
private fun CabecalhoNavegacao(aoVoltar: () -> Unit) {
    IconButton(onClick = aoVoltar) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar")
    }
}

/** Quem está no caixa e desde quando o turno está aberto. */
@Composable
private fun CabecalhoCaixa(funcionario: Funcionario?, turno: Turno?) {
    // Every line shows "-" when there is no shift, except the change fund, which shows zero.
    Column(Modifier.padding(16.dp)) {
        Linha("Responsável", funcionario?.nome ?: "-")
        Linha("Turno", turno?.let { "nº ${it.id}" } ?: "-")
        Linha("Aberto em", turno?.let { Datas.completa(it.abertoEm) } ?: "-")
        Linha("Fundo de troco", Dinheiro.reais(turno?.fundoTrocoCentavos ?: 0L))
    }
}

/** Aviso das contas em aberto, com a saída de emergência (autorizada pelo gerente). */
@Composable
private fun AvisoContasAbertas(
    protegida: AcaoProtegida, abertas: Int, aoForcar: () -> Unit, imprimindo: Boolean,
) {
    // The button first asks for authorization and then calls aoForcar, which in TelaCaixa sets
    // forcarFechamento to open the emergency dialog.
    Column(Modifier.padding(16.dp)) {
        Text("Há $abertas conta(s) em aberto", fontWeight = FontWeight.Bold)
        Text("Receba ou feche as contas antes de fechar o caixa.",
            style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(8.dp))
        OutlinedButton(
            onClick = { protegida.pedir(
                "Fechar com contas abertas",
                "Fechar o turno com contas em aberto precisa do gerente ou do dono.",
            ) { aoForcar() } },
            enabled = !imprimindo,
        ) { Text("Fechar o caixa mesmo assim") }
    }
}

/** Pagamentos recebidos neste turno. */
@Composable
private fun ListaPedidos(pedidos: List<PedidoDoTurno>) {
    Column(Modifier.padding(16.dp)) {
        if (pedidos.isEmpty()) {
            Text("Nenhum pedido neste turno.", style = MaterialTheme.typography.bodyMedium)
        }
        for (p in pedidos) {
            // Counter orders show their number, or "-" without one; any other type shows the table
            // name, or "Mesa" when it has none.
            val rotulo = if (p.tipo == TipoAtendimento.BALCAO) "Balcão nº ${p.numeroPedido ?: "-"}"
                else p.nomeMesa ?: "Mesa"
            // The client is appended only when the name is present and not blank, so an order
            // without one reads like "hora · Balcão nº 12 · forma".
            val cliente = p.nomeCliente?.takeIf { it.isNotBlank() }?.let { " · $it" } ?: ""
            Linha("${Datas.hora(p.criadoEm)} · $rotulo$cliente · ${rotuloForma(p.forma)}",
                Dinheiro.reais(p.valorCentavos))
        }
    }
}

/** Total recebido nos turnos fechados dos últimos 30 dias. */
@Composable
private fun TotalDoMes(
    totalDoMes: Long, porDia: Map<String, List<TurnoFechadoResumo>>, historico: List<TurnoFechadoResumo>,
) {
    // historico.size counts every closed shift passed in, while porDia.size counts only the days
    // derived from entries with fechadoEm.
    Column(Modifier.padding(16.dp)) {
        Linha("Total dos 30 dias", Dinheiro.reais(totalDoMes))
        Text("${historico.size} turno(s) em ${porDia.size} dia(s)",
            style = MaterialTheme.typography.bodyMedium)
    }
}

/** Os turnos fechados num dia. */
@Composable
private fun DiaHistorico(turnosDoDia: List<TurnoFechadoResumo>, dia: String) {
    Column(Modifier.padding(12.dp)) {
        // The day's total is the sum of recebidoCentavos over that day's shifts, shown above the
        // per-shift lines.
        Linha(dia, Dinheiro.reais(turnosDoDia.sumOf { it.recebidoCentavos }))
        HorizontalDivider(Modifier.padding(vertical = 4.dp))
        for (t in turnosDoDia) {
            // The end time falls back to "-" when fechadoEm is null.
            val fim = t.fechadoEm?.let { Datas.hora(it) } ?: "-"
            Linha("${t.funcionario ?: "-"} · ${Datas.hora(t.abertoEm)}–$fim · ${t.comandas} conta(s)",
                Dinheiro.reais(t.recebidoCentavos))
            // The drawer-count line appears only for shifts that recorded a counted amount.
            t.dinheiroContadoCentavos?.let {
                Text("Contado na gaveta: ${Dinheiro.reais(it)}", style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
