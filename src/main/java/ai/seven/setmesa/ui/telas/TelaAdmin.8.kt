package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dados.Cargo
import ai.seven.setmesa.dados.Funcionario
import ai.seven.setmesa.ui.AppViewModel
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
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

/**
 * Aqui não existe campo de senha de funcionário: quem cria a própria senha é
 * ele, na primeira vez que entra.
 */
@Composable
private fun AbaEquipe(vm: AppViewModel) {
    // This list includes inactive employees. The header counts only active ones, and inactive rows
    // get an "(inativo)" suffix.
    val funcionarios by vm.funcionariosTodos.collectAsState()
    var mostrarNovo by remember { mutableStateOf(false) }
    var liberarSenhaDe by remember { mutableStateOf<Funcionario?>(null) }
    // Both of these are null while no dialog is open; setting one to an employee shows the
    // matching confirmation dialog at the bottom of this function.
    var funcionarioParaExcluir by remember { mutableStateOf<Funcionario?>(null) }

    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "Equipe (${funcionarios.count { it.ativo }} ativos)",
                style = MaterialTheme.typography.titleMedium,
            )
            Button(onClick = { mostrarNovo = true }) { Text("Adicionar") }
        }
        Text(
            "Não há limite de funcionários. Você cadastra só o nome e a função — a senha quem cria é o próprio funcionário, no primeiro acesso. Nem você chega a saber qual é.",
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(12.dp))

        LazyColumn {
            // Keying by id ties each row's remembered menu state to the employee rather than the
            // position, so removing or reordering rows never reopens a menu on a different person.
            items(funcionarios, key = { it.id }) { func ->
                var expandido by remember { mutableStateOf(false) }
                ListItem(
                    headlineContent = { Text(func.nome + if (func.ativo) "" else " (inativo)") },
                    supportingContent = { Text("${rotuloCargo(func.cargo)} • ${descricaoCargo(func.cargo)}") },
                    trailingContent = {
                        if (func.ativo) {
                            // The Box anchors the dropdown to the button. Only active employees
                            // get this menu, so an inactive one can't have a password released or
                            // be removed again from here.
                            Box {
                                OutlinedButton(onClick = { expandido = true }) { Text("⋯") }
                                DropdownMenu(expanded = expandido, onDismissRequest = { expandido = false }) {
                                    // Each item closes the menu before opening its dialog, so the
                                    // menu is never left open behind the dialog.
                                    DropdownMenuItem(
                                        text = {
                                            Column {
                                                Text("Liberar nova senha")
                                                Text(
                                                    "Apaga a atual — o próprio funcionário cria a próxima",
                                                    style = MaterialTheme.typography.bodyMedium,
                                                )
                                            }
                                        },
                                        onClick = { expandido = false; liberarSenhaDe = func },
                                    )
                                    DropdownMenuItem(
                                        text = { Text("Remover da equipe") },
                                        onClick = { expandido = false; funcionarioParaExcluir = func },
                                    )
                                }
                            }
                        }
                    },
                )
            }

            // This note is one extra list item, so it scrolls after the last employee and shows
            // even when the list is empty.
            item {
                Text(
                    "Para seguir são estes. Ponto de venda, telão e tablete do cliente entram pela tela de entrada do aparelho, em \"Aparelhos e tablets\".",
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }

    // The name and role are remembered inside this branch, so they are discarded when the dialog
    // closes and every new dialog starts with an empty name and GARCOM.
    if (mostrarNovo) {
        var nome by remember { mutableStateOf("") }
        var cargo by remember { mutableStateOf(Cargo.GARCOM) }
        // Cadastrar stays disabled only for empty or whitespace-only names. Any other name goes to
        // the view model untrimmed.
        AlertDialog(
            onDismissRequest = { mostrarNovo = false },
            confirmButton = {
                Button(
                    onClick = { vm.novoFuncionario(nome, cargo); mostrarNovo = false },
                    enabled = nome.isNotBlank(),
                ) { Text("Cadastrar") }
            },
            dismissButton = { TextButton(onClick = { mostrarNovo = false }) { Text("Cancelar") } },
            title = { Text("Novo funcionário") },
            text = {
                Column {
                    Campo("Nome", nome) { nome = it }
                    Spacer(Modifier.height(8.dp))
                    Text("Função", style = MaterialTheme.typography.bodyMedium)
                    // The radio buttons follow the declaration order of Cargo, and the selection
                    // can only hold one of those values.
                    Cargo.entries.forEach { c ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            RadioButton(selected = cargo == c, onClick = { cargo = c })
                            Column {
                                Text(rotuloCargo(c))
                                Text(descricaoCargo(c), style = MaterialTheme.typography.bodyMedium)
                            }
                        }
                    }
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "Você não define a senha dele. Na primeira vez que ele entrar, o app pede para ele criar a dele.",
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            },
        )
    }

    // The dialog acts on the employee captured when the menu item was chosen, even if the list
    // emits new data while it is open.
    funcionarioParaExcluir?.let { func ->
        AlertDialog(
            onDismissRequest = { funcionarioParaExcluir = null },
            confirmButton = {
                Button(onClick = { vm.excluirFuncionario(func); funcionarioParaExcluir = null }) { Text("Sim") }
            },
            dismissButton = { TextButton(onClick = { funcionarioParaExcluir = null }) { Text("Cancelar") } },
            title = { Text("Excluir ${func.nome}?") },
            text = {
                Text(
                    "Se ${func.nome} já trabalhou algum turno, ele é apenas desativado — o fechamento de caixa dele precisa continuar tendo um responsável.",
                    style = MaterialTheme.typography.bodyMedium,
                )
            },
        )
    }

    // Confirming passes the captured employee to liberarNovaSenha and then closes. No password is
    // shown or chosen here.
    liberarSenhaDe?.let { func ->
        AlertDialog(
            onDismissRequest = { liberarSenhaDe = null },
            confirmButton = {
                Button(onClick = { vm.liberarNovaSenha(func); liberarSenhaDe = null }) {
                    Text("Pode apagar")
                }
            },
            dismissButton = { TextButton(onClick = { liberarSenhaDe = null }) { Text("Cancelar") } },
            title = { Text("${func.nome} esqueceu a senha") },
            text = {
                Text(
                    "Você não vê nem escolhe a senha de ninguém. O que dá para fazer é apagar a senha atual: no próximo acesso, ${func.nome} cria uma nova.",
                    style = MaterialTheme.typography.bodyMedium,
                )
            },
        )
    }
}
