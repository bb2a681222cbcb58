/*
 * Renders the cash-drawer check for closing a shift: three label/value rows of amounts, a field
 * for the cash the user counted, a result line about the difference, and an optional notes field.
 * Every amount and the difference come from the caller. This code only reads them and writes
 * keystrokes into the two MutableState holders. The result line therefore follows the typed count
 * only if the caller recomputes diferenca from dinheiroContado on each change.
 */
package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dados.Turno
import ai.seven.setmesa.util.Dinheiro
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * Declared on ColumnScope, so it can only be called inside a Column. It still wraps its content in
 * its own padded Column. The amounts are Long values passed to the same Dinheiro.reais formatter
 * as fundoTrocoCentavos.
 */
@Composable
fun ColumnScope.ConferenciaGaveta(
    teclado: SoftwareKeyboardController?,
    diferenca: Long?,
    turno: Turno?,
    dinheiroSistema: Long,
    esperadoGaveta: Long,
    dinheiroContado: MutableState<String>,
    observacao: MutableState<String>,
) {
    Column(Modifier.padding(16.dp)) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(text = "Fundo de troco")
            // With no turno, the float row shows Dinheiro.reais(0) rather than being hidden.
            Text(text = Dinheiro.reais(turno?.fundoTrocoCentavos ?: 0))
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(text = "Dinheiro recebido")
            Text(text = Dinheiro.reais(dinheiroSistema))
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(text = "Deve ter na gaveta", fontWeight = FontWeight.Bold)
            Text(text = Dinheiro.reais(esperadoGaveta), fontWeight = FontWeight.Bold)
        }

        Spacer(Modifier.height(12.dp))
        // The raw text is stored unparsed. KeyboardType.Number only picks the on-screen keyboard,
        // so any string can still reach dinheiroContado.
        OutlinedTextField(
            value = dinheiroContado.value,
            onValueChange = { dinheiroContado.value = it },
            label = { Text("Contei na gaveta (reais)") },
            singleLine = true,
            keyboardOptions =
                KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { teclado?.hide() }),
            modifier = Modifier.fillMaxWidth(),
        )
        // Null shows no result line. A positive value reads "Sobrou" in the primary color and a
        // negative one "Faltou" in the error color. For example, -250 becomes "Faltou " +
        // Dinheiro.reais(250) + " na gaveta.".
        if (diferenca != null && diferenca != 0L) {
            Spacer(Modifier.height(8.dp))
            val sobrou = diferenca > 0
            val msg = if (sobrou) "Sobrou " else "Faltou "
            Text(
                text = msg + Dinheiro.reais(kotlin.math.abs(diferenca)) + " na gaveta.",
                color =
                    if (sobrou) MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.error,
                fontWeight = FontWeight.Bold,
            )
        } else if (diferenca == 0L) {
            // Zero is the only case that shows the match message.
            Spacer(Modifier.height(8.dp))
            Text(text = "Gaveta bateu certinho.", color = MaterialTheme.colorScheme.primary)
        }

        Spacer(Modifier.height(12.dp))
        // Multi-line is allowed here, unlike the count field, and there is no Done action to hide
        // the keyboard.
        OutlinedTextField(
            value = observacao.value,
            onValueChange = { observacao.value = it },
            label = { Text("Observacoes (opcional)") },
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
