/*
 * Draws the bottom navigation bar shared by the mode screens, with one item per Modo. Each item is
 * marked selected when it matches the current mode and calls its own navigation lambda when
 * tapped. Only Preparo and Fila carry counters; the caller supplies both counts, and the badge is
 * hidden when a count is not positive.
 */
package ai.seven.setmesa.ui.telas

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Barra dos quatro modos (Mesas, Balcão, Preparo, Fila). [qtdLocais] conta os pedidos em preparo
 * e [qtdFila] os prontos aguardando entrega; o modo [atual] fica marcado.
 */
@Composable
fun BarraModos(
    atual: Modo,
    qtdFila: Int,
    qtdLocais: Int,
    aoIrParaMesas: () -> Unit,
    aoIrParaBalcao: () -> Unit,
    aoIrParaPreparo: () -> Unit,
    aoIrParaFila: () -> Unit,
) {
    NavigationBar {
        // Mesas and Balcão pass a fixed 0, so they never show a badge.
        ItemDoModo(atual == Modo.MESAS, "Mesas", Icons.Default.Home, 0, aoIrParaMesas)
        ItemDoModo(atual == Modo.BALCAO, "Balcão", Icons.Default.ShoppingCart, 0, aoIrParaBalcao)
        // The Preparo badge counts orders, not items: TelaPreparo passes its number of grouped
        // comandas here.
        ItemDoModo(atual == Modo.PREPARO, "Preparo", Icons.Default.Build, qtdLocais, aoIrParaPreparo)
        ItemDoModo(atual == Modo.FILA, "Fila", Icons.Default.Notifications, qtdFila, aoIrParaFila)
    }
}

@Composable
private fun RowScope.ItemDoModo(
    selecionado: Boolean,
    rotulo: String,
    icone: ImageVector,
    quantidade: Int,
    aoTocar: () -> Unit,
) {
    NavigationBarItem(
        selected = selecionado,
        onClick = aoTocar,
        icon = {
            BadgedBox(badge = { if (quantidade > 0) Badge { Text("$quantidade") } }) {
                Icon(icone, contentDescription = null)
            }
        },
        label = { Text(rotulo) },
    )
}
