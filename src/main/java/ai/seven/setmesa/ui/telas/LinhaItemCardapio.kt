/*
 * Renders one menu item as a row with its name, a summary line, an active toggle and a delete
 * button. The toggle sends an updated copy to the view model, while the delete button only stores
 * the item in the caller-owned itemParaExcluir state.
 */
package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dados.ItemCardapio
import ai.seven.setmesa.ui.AppViewModel
import ai.seven.setmesa.util.Dinheiro

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LinhaItemCardapio(
    item: ItemCardapio,
    vm: AppViewModel,
    cat: String,
    itemParaExcluir: MutableState<ItemCardapio?>,
) {
    Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
        // Weight 1f gives the text column all the width the switch and icon button leave.
        Column(Modifier.weight(1f)) {
            Text(item.nome, style = MaterialTheme.typography.titleMedium)
            // The price is kept in cents and formatted by Dinheiro.reais, and the suffix follows
            // imprimeNaCozinha.
            Text("$cat · ${Dinheiro.reais(item.precoCentavos)}" + if (item.imprimeNaCozinha) " · vai pra cozinha" else " · não vai pra cozinha", style = MaterialTheme.typography.bodyMedium)
        }
        // The checked state comes from item.ativo, so the switch moves only when an updated item
        // is passed back in. The callback ignores its Boolean and flips the current value.
        Switch(checked = item.ativo, onCheckedChange = { vm.atualizarItemCardapio(item.copy(ativo = !item.ativo)) })
        IconButton(onClick = { itemParaExcluir.value = item }) {
            Icon(Icons.Filled.Delete, contentDescription = "Excluir")
        }
    }
}
