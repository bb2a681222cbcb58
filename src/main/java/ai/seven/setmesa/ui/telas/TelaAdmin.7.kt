package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.ui.AppViewModel
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// ───────────────── TELA ADMIN ─────────────────

@Composable
private fun AbaMesas(vm: AppViewModel) {
    // The screen recomposes whenever vm.mesas emits a new list, including the one after a create
    // or delete.
    val mesas by vm.mesas.collectAsState()
    // The typed text survives recomposition but is lost on configuration change, because this uses
    // remember and not rememberSaveable.
    var nova by remember { mutableStateOf("") }
    Column(Modifier.padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) lets the field take whatever width the button and spacer leave.
            OutlinedTextField(nova, { nova = it }, modifier = Modifier.weight(1f), label = { Text("Número/nome da nova mesa") })
            Spacer(Modifier.width(8.dp))
            // Blank names are ignored; the field is cleared after creating the table
            Button({ if (nova.isNotBlank()) { vm.novaMesa(nova); nova = "" } }) { Text("Criar") }
        }
        Spacer(Modifier.height(12.dp))
        LazyColumn {
            // Keys must be unique table ids. A repeated id makes LazyColumn throw, and the key
            // keeps each row's state attached to its table when the list changes.
            items(mesas, key = { it.id }) { m ->
                ListItem(
                    headlineContent = { Text(m.nome, fontWeight = FontWeight.SemiBold) },
                    supportingContent = { Text("Mesa ${m.id}") },
                    trailingContent = {
                        Row {
                            IconButton({ vm.excluirMesa(m) }) {
                                Icon(Icons.Default.Delete, "Excluir", tint = MaterialTheme.colorScheme.error)
                            }
                        }
                    }
                )
            }
        }
    }
}
