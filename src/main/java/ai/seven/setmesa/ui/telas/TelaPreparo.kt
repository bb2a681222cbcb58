/*
 * Kitchen screen: it collects the view model's in-preparation items and groups them by comanda,
 * drawing one card per order. Each card lets staff mark a single item ready by its id, or the
 * whole order through its comandaId. The delivery queue is collected only to feed the Fila badge
 * in the bottom bar. When nothing is being prepared, a centred placeholder replaces the list.
 */
package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dados.ItemEmPreparo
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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * A cozinha: itens em preparo, agrupados por pedido. Marca um item pronto ou o pedido todo.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TelaPreparo(
    vm: AppViewModel,
    aoIrParaMesas: () -> Unit,
    aoIrParaBalcao: () -> Unit,
    aoIrParaFila: () -> Unit,
    aoSair: () -> Unit,
) {
    // collectAsState recomposes the screen whenever the view model emits a new list. Once an item
    // is marked ready and leaves this flow, its card shrinks or disappears on its own.
    val preparando by vm.emPreparo.collectAsState()
    // Used here only for its size, which becomes the Fila badge count.
    val fila by vm.filaDeEntrega.collectAsState()
    // Um cartão por pedido, na ordem em que os itens chegaram.
    val pedidos = preparando.groupBy { it.comandaId }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("SetMesa · ${pedidos.size} em preparo", fontWeight = FontWeight.Bold) },
                actions = {
                    OutlinedButton(onClick = aoSair, modifier = Modifier.padding(end = 12.dp)) { Text("Sair") }
                },
            )
        },
        bottomBar = {
            BarraModos(
                atual = Modo.PREPARO,
                qtdFila = fila.size,
                qtdLocais = pedidos.size,
                aoIrParaMesas = aoIrParaMesas, aoIrParaBalcao = aoIrParaBalcao,
                aoIrParaPreparo = {}, aoIrParaFila = aoIrParaFila)
        },
        content = { padding ->
            if (pedidos.isEmpty()) {
                Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Nada em preparo", style = MaterialTheme.typography.titleMedium)
                }
            } else {
                LazyColumn(
                    Modifier.padding(padding).fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Keyed by comandaId, so each card keeps its identity while other orders above
                    // it finish and drop out of the list.
                    items(pedidos.entries.toList(), key = { it.key }) { (comandaId, itens) ->
                        CartaoDoPreparo(
                            itens = itens,
                            aoItemPronto = { vm.itemPronto(it) },
                            aoPedidoPronto = { vm.pedidoTodoPronto(comandaId) },
                        )
                    }
                }
            }
        },
    )
}

/** Um pedido na cozinha: seus itens, cada um com "Pronto", e o pedido todo pronto. */
@Composable
private fun CartaoDoPreparo(
    itens: List<ItemEmPreparo>,
    aoItemPronto: (Long) -> Unit,
    aoPedidoPronto: () -> Unit,
) {
    // first() cannot fail here, because groupBy never produces an empty group. The header fields
    // are read from the first item on the assumption that they match across the whole order.
    val primeiro = itens.first()
    // Counter orders show their ticket, e.g. numeroPedido 42 gives "SENHA 42", or "BALCÃO" when
    // there is no number. Any other type shows the table name in capitals, e.g. "Mesa 3" becomes
    // "MESA 3", or "MESA" when the name is null.
    val rotulo = if (primeiro.tipo == TipoAtendimento.BALCAO) {
        primeiro.numeroPedido?.let { "SENHA $it" } ?: "BALCÃO"
    } else {
        primeiro.nomeMesa?.uppercase() ?: "MESA"
    }
    Card {
        Column(Modifier.padding(16.dp)) {
            Text(rotulo, style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
            if (primeiro.nomeCliente.isNotBlank()) {
                Text(primeiro.nomeCliente, style = MaterialTheme.typography.bodyLarge)
            }
            // Shows the earliest send time among the order's items, so items added to the order
            // later do not move the time forward.
            Text("Enviado às ${Datas.hora(itens.minOf { it.enviadoEm })}",
                style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.height(8.dp))
            for (item in itens) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text("${item.quantidade}x ${item.nomeItem}", fontWeight = FontWeight.Bold)
                        if (item.observacao.isNotBlank()) {
                            Text(item.observacao, style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                    // Sends only this item's id. Marking every item ready one by one has the same
                    // end result as the whole-order button below.
                    OutlinedButton(onClick = { aoItemPronto(item.id) }) { Text("Pronto") }
                }
            }
            Spacer(Modifier.height(8.dp))
            Button(onClick = aoPedidoPronto, modifier = Modifier.fillMaxWidth()) { Text("PEDIDO TODO PRONTO") }
        }
    }
}
