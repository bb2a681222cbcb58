package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dados.ItemCardapio
import ai.seven.setmesa.ui.AppViewModel
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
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
import androidx.compose.ui.unit.dp

// Menu tab: the categories list, the items list, and the dialogs that create or delete items.
@Composable
private fun AbaCardapio(vm: AppViewModel) {
    val categoriasTodas by vm.categoriasTodas.collectAsState()
    val itensCardapio by vm.itensCardapioTodos.collectAsState()
    var novaCategoria by remember { mutableStateOf("") }
    var mostrarNovoItem by remember { mutableStateOf(false) }
    var itemParaExcluir by remember { mutableStateOf<ItemCardapio?>(null) }

    Column(Modifier.fillMaxSize()) {
        Column(Modifier.padding(16.dp)) {
            Text("Categorias (viram as abas do cardápio)", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(novaCategoria, { novaCategoria = it }, label = { Text("Nova categoria") }, modifier = Modifier.weight(1f))
                Spacer(Modifier.width(8.dp))
                // The name is trimmed, and blank or whitespace-only input is ignored. The field is
                // cleared only after a category is actually created.
                Button(onClick = {
                    val nome = novaCategoria.trim()
                    if (nome.isNotEmpty()) { vm.criarCategoria(nome); novaCategoria = "" }
                }) { Text("Adicionar") }
            }
            Spacer(Modifier.height(8.dp))
            // Deactivated categories stay listed with a marker, so their switch can turn them back
            // on.
            categoriasTodas.forEach { cat ->
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Text(cat.nome + if (cat.ativo) "" else " (desativada)")
                    Switch(cat.ativo, { vm.alternarCategoria(cat) })
                }
            }
            Spacer(Modifier.height(16.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text("Itens (${itensCardapio.size})", style = MaterialTheme.typography.titleMedium)
                // Enabled only while at least one category is active, because the new-item dialog
                // is given only active categories and would have none to offer otherwise.
                Button(onClick = { mostrarNovoItem = true }, enabled = categoriasTodas.any { it.ativo }) { Icon(Icons.Filled.Add, null); Text(" Novo item") }
            }
        }
        LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(horizontal = 16.dp)) {
            // Keying by id keeps each row tied to its item when the list changes, such as after a
            // deletion.
            items(itensCardapio, key = { it.id }) { item ->
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(item.nome + if (item.disponivel) "" else " (indisponível)")
                        // Items not prepared in the kitchen are labelled as bar items.
                        val cozinha = if (item.preparadoNaCozinha) "Cozinha" else "Bar"
                        Text("$cozinha · ${item.preco.formatarReal()}", style = MaterialTheme.typography.bodySmall)
                    }
                    IconButton(onClick = { vm.alternarDisponibilidadeItem(item) }) { Icon(if (item.disponivel) Icons.Filled.Visibility else Icons.Filled.VisibilityOff, null) }
                    IconButton(onClick = { itemParaExcluir = item }) { Icon(Icons.Filled.Delete, null) }
                }
                HorizontalDivider()
            }
            // The trailing spacer keeps the last row from sitting flush against the bottom edge.
            item { Spacer(Modifier.height(16.dp)) }
        }
    }
    // The confirmation stays open while itemParaExcluir is non-null; confirming, cancelling and
    // dismissing all reset it to null, and the delete runs only on confirm.
    itemParaExcluir?.let { cardapio -> AlertDialog(onDismissRequest = { itemParaExcluir = null }, title = { Text("Excluir \"${cardapio.nome}\"?") }, text = { Text("Remover item") }, confirmButton = { Button(onClick = { vm.excluirItemDoCardapio(cardapio); itemParaExcluir = null }) { Text("Excluir") } }, dismissButton = { TextButton(onClick = { itemParaExcluir = null }) { Text("Cancelar") } }) }
    if (mostrarNovoItem) {
        // Deactivated categories are left out, so a new item can only be placed in an active
        // category.
        val ativas = categoriasTodas.filter { it.ativo }
        // The dialog closes only after the item has been handed to the view model.
        DialogoNovoItem(ativas, onDismiss = { mostrarNovoItem = false }) { categoriaId, nome, preco, cozinha, descricao ->
            vm.novoItem(categoriaId, nome, preco, cozinha, descricao)
            mostrarNovoItem = false
        }
    }
}
