/*
 * Shows the delivery queue of ready orders. It collects the ready list and the in-preparation list
 * from the view model, puts counts in the top bar and the bottom mode bar, and renders one card
 * per ready order, keyed by its comanda id. A clock value that is refreshed periodically is passed
 * down to every card, so the elapsed minutes advance even when no new data arrives. Tapping a
 * card's button hands that comanda id to vm.entregarPedido. When the queue is empty, a centered
 * message replaces the list.
 */
package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dados.PedidoNaFila
import ai.seven.setmesa.dados.TipoAtendimento
import ai.seven.setmesa.ui.AppViewModel
import ai.seven.setmesa.util.Datas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.filled.TableRestaurant
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/**
 * A Fila de entregas.
 *
 * Mostra, identificados, os pedidos prontos do balcão e os das mesas,
 * para quem for entregar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TelaFila(
    vm: AppViewModel,
    aoIrParaMesas: () -> Unit,
    aoIrParaBalcao: () -> Unit,
    aoIrParaPreparo: () -> Unit,
    aoSair: () -> Unit,
) {
    // collectAsState recomposes the screen on every emission, and fila drives the title count, the
    // bottom bar badge and the list.
    val fila by vm.filaDeEntrega.collectAsState()
    val preparando by vm.emPreparo.collectAsState()

    // Atualiza "agora" a cada 20 s para o "Pronto há Xmin" envelhecer.
    var agora by remember { mutableStateOf(System.currentTimeMillis()) }
    // LaunchedEffect keyed on Unit starts once when the screen enters composition and is cancelled
    // when it leaves, which is what ends this otherwise endless loop.
    LaunchedEffect(Unit) { while (true) { delay(20_000); agora = System.currentTimeMillis() } }

    // In the bottom bar, the places count is the number of distinct comanda ids among items in
    // preparation, so three items from two comandas give 2. aoIrParaFila is a no-op because this
    // is the current mode.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("SetMesa · ${fila.size} pronto(s)", fontWeight = FontWeight.Bold) },
                actions = {
                    OutlinedButton(onClick = aoSair, modifier = Modifier.padding(end = 12.dp)) { Text("Sair") }
                },
            )
        },
        bottomBar = {
            BarraModos(
                atual = Modo.FILA,
                qtdFila = fila.size,
                qtdLocais = preparando.map { it.comandaId }.distinct().size,
                aoIrParaMesas = aoIrParaMesas, aoIrParaBalcao = aoIrParaBalcao,
                aoIrParaPreparo = aoIrParaPreparo, aoIrParaFila = {})
        },
        content = { padding ->
            if (fila.isEmpty()) {
                // Empty state. The same Scaffold padding is applied here so the message is not
                // hidden behind the bars.
                Box(
                    Modifier.padding(padding).fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(Modifier.padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("Tudo entregue", style = MaterialTheme.typography.titleMedium)
                        Spacer(Modifier.height(6.dp))
                        Text(
                            "Os pedidos aparecem aqui quando a cozinha marcar como prontos — tanto os do balcão quanto os das mesas.",
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            } else {
                LazyColumn(
                    Modifier.padding(padding).fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Each comandaId must appear at most once in fila, because LazyColumn rejects
                    // duplicate keys. The key also keeps each card's identity when a delivered
                    // order drops out and the rest shift up.
                    items(fila, key = { it.comandaId }) { p ->
                        CartaoDaFila(
                            pedido = p, agora = agora,
                            aoEntregar = { vm.entregarPedido(p.comandaId) },
                        )
                    }
                }
            }
        },
    )
}

/**
 * One queue entry: a type icon, a label, client and item details, elapsed time, and the deliver
 * button, with colors that change once the order has waited too long.
 */
@Composable
private fun CartaoDaFila(
    pedido: PedidoNaFila, agora: Long,
    aoEntregar: () -> Unit,
) {
    // Integer division floors the result: 659_000 ms elapsed gives 10. coerceAtLeast(0) shows 0 if
    // prontoEm is later than agora. Because agora only refreshes every 20 s, the value can lag by
    // up to that much.
    val minutos = ((agora - pedido.prontoEm) / 60_000).coerceAtLeast(0)
    // From 10 minutes on, the card switches to errorContainer and the status line turns bold with
    // the cooling warning.
    val esfriando = minutos >= 10
    val ehBalcao = pedido.tipo == TipoAtendimento.BALCAO

    // Counter orders show "SENHA 42" when numeroPedido is 42, and "BALCÃO" when it is null. Every
    // other tipo is treated as a table, using the upper-cased nomeMesa or "MESA".
    val rotulo = if (ehBalcao) {
        pedido.numeroPedido?.let { "SENHA $it" } ?: "BALCÃO"
    } else {
        pedido.nomeMesa?.uppercase() ?: "MESA"
    }

    Card(
        colors = CardDefaults.cardColors(
            containerColor = if (esfriando) MaterialTheme.colorScheme.errorContainer
            else MaterialTheme.colorScheme.surface,
        ),
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // contentDescription is null, so accessibility services skip the icon; the text label
            // carries the meaning.
            Icon(
                if (ehBalcao) Icons.Filled.Storefront else Icons.Filled.TableRestaurant,
                contentDescription = null, modifier = Modifier.padding(end = 14.dp),
            )
            // weight(1f) gives this column all the leftover width, which pins the button to the
            // right edge.
            Column(Modifier.weight(1f)) {
                Text(rotulo, style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
                // Empty or whitespace-only names are omitted rather than shown as a blank line.
                if (pedido.nomeCliente.isNotBlank()) {
                    Text(pedido.nomeCliente, style = MaterialTheme.typography.bodyLarge)
                }
                Text("${pedido.itens} item(ns) · pronto às ${Datas.hora(pedido.prontoEm)}",
                    style = MaterialTheme.typography.bodyMedium)
                Text(
                    if (esfriando) "Pronto há ${minutos}min — esfriando" else "Pronto há ${minutos}min",
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = if (esfriando) FontWeight.Bold else FontWeight.Normal,
                )
            }
            // The button only invokes the callback. The card disappears only when the view model
            // emits a fila without this comanda.
            Button(onClick = aoEntregar) {
                Text(if (ehBalcao) "ENTREGAR AO CLIENTE" else "ENTREGAR NA MESA")
            }
        }
    }
}
