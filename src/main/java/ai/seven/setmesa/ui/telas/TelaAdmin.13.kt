package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.impressao.ImpressoraPareada
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

private fun aoEscolherImpressora(aoEscolher: (String) -> Unit, imp: ImpressoraPareada) = aoEscolher(imp.mac)

/**
 * A paired printer is selected by its MAC alone, but testing also passes its name.
 */
private fun aoTestarImpressora(aoTestar: (String, String) -> Unit, imp: ImpressoraPareada) = aoTestar(imp.mac, imp.nome)

private var MutableState<String>.enderecoRedeTexto: String
    get() = value
    set(value) { this.value = value }

private fun confirmarEnderecoRede(aoEscolher: (String) -> Unit, enderecoRede: MutableState<String>) {
    // Blank or whitespace-only input is ignored; otherwise surrounding spaces are stripped before
    // the address is handed on.
    if (enderecoRede.enderecoRedeTexto.isNotBlank()) aoEscolher(enderecoRede.enderecoRedeTexto.trim())
}

/**
 * Unlike confirmarEnderecoRede, this passes the trimmed text even when blank, so aoEscolher may
 * receive an empty string.
 */
private fun escolherEnderecoRede(aoEscolher: (String) -> Unit, enderecoRede: MutableState<String>) {
    aoEscolher(enderecoRede.enderecoRedeTexto.trim())
}

// A network printer is tested with its address used as both address and name.
private fun testarEnderecoRede(aoTestar: (String, String) -> Unit, enderecoRede: MutableState<String>) {
    aoTestar(enderecoRede.enderecoRedeTexto.trim(), enderecoRede.enderecoRedeTexto.trim())
}

@Composable
private fun Campo(
    rotulo: String, valor: String, numerico: Boolean = false,
    aoMudar: (String) -> Unit
) {
    // numerico only changes the keyboard shown; typed text is not filtered, so aoMudar can still
    // receive non-digits.
    OutlinedTextField(
        value = valor, onValueChange = aoMudar,
        label = { Text(rotulo) }, singleLine = true,
        keyboardOptions = if (numerico) KeyboardOptions(keyboardType = KeyboardType.Number) else KeyboardOptions.Default,
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp))
}
