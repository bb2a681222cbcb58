package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.ui.AppViewModel
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

/**
 * Diálogo que pede a senha do gerente para autorizar uma ação.
 * A senha é digitada na hora e não fica gravada no aparelho.
 */
@Composable
fun DialogoSenhaGerente(
    vm: AppViewModel,
    titulo: String,
    explicacao: String,
    aoCancelar: () -> Unit,
    aoAutorizar: () -> Unit
) {
    // The password lives only in remembered state, so it survives recomposition but starts empty
    // each time the dialog enters composition.
    var senha by remember { mutableStateOf("") }
    // Dismissing from outside the dialog or with back calls aoCancelar, same as Cancelar;
    // Autorizar passes the typed password to vm.autorizar with aoAutorizar as its callback, so
    // whether the action runs is decided there.
    AlertDialog(
        onDismissRequest = aoCancelar,
        title = { Text(titulo) },
        text = {
            Column {
                Text(explicacao, style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.height(14.dp))
                // Digits are masked and typed on a numeric keypad; Autorizar stays disabled until
                // at least 4 characters, so "123" keeps it off and "1234" turns it on.
                OutlinedTextField(
                    value = senha,
                    onValueChange = { senha = it },
                    label = { Text("Senha do gerente") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    "Chame o responsável. A senha dele não fica gravada aqui.",
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        },
        confirmButton = {
            Button(
                onClick = { vm.autorizar(senha) { aoAutorizar() } },
                enabled = senha.length >= 4
            ) { Text("Autorizar") }
        },
        dismissButton = { TextButton(aoCancelar) { Text("Cancelar") } }
    )
}

/**
 * Devolve a ação protegida e o diálogo de senha que o chamador deve compor.
 */
@Composable
fun lembrarAcaoProtegida(vm: AppViewModel): Pair<AcaoProtegida, @Composable () -> Unit> {
    // Holds title, explanation and action of the request awaiting a password; null means no dialog
    // is shown.
    var pendente by remember { mutableStateOf<Triple<String, String, () -> Unit>?>(null) }
    // Remembered so every recomposition hands AcaoProtegida the same setter; passing null closes
    // the dialog.
    val pedir = remember { { novo: Triple<String, String, () -> Unit>? -> pendente = novo } }
    val protegida = AcaoProtegida(vm, pedir)
    // Composes nothing while nothing is pending; authorizing clears pendente before calling the
    // action, so the dialog is already gone when it runs.
    val dialogo: @Composable () -> Unit = {
        pendente?.let { (t, e, a) ->
            DialogoSenhaGerente(vm, t, e, { pendente = null }, { pendente = null; a() })
        }
    }
    // The caller must place dialogo in its own composition, otherwise requests set pendente but no
    // dialog ever appears.
    return protegida to dialogo
}
