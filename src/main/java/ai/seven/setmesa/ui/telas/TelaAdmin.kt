package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.ui.AppViewModel
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlin.Pair
import kotlin.collections.listOf

/** Paleta de cores selecionáveis. */
val CORES_DISPONIVEIS: List<Pair<String, Long>> = listOf(
    "Mar" to 0xFF0F4C5C,
    "Verde" to 0xFF1E7A4C,
    "Vinho" to 0xFF8C2F39,
    "Roxo" to 0xFF5B3A8C,
    "Grafite" to 0xFF37474F,
    "Laranja" to 0xFFB4531A,
)

/**
 * Administração pelo celular: plano, restaurante, cardápio, mesas, equipe,
 * impressoras e rede, cada um numa aba.
 */
@Composable
fun TelaAdmin(vm: AppViewModel, aoVoltar: () -> Unit) {
    // Starts on "Meu plano". Plain remember keeps the tab only while this screen stays composed,
    // so leaving and reopening it starts at index 0 again.
    var aba by remember { mutableStateOf(0) }
    // Label order sets each tab's index, which the when below maps to its screen. Reordering means
    // changing both places.
    val abas = listOf("Meu plano", "Restaurante", "Cardápio", "Mesas", "Equipe", "Impressoras", "Rede")

    Scaffold(
        topBar = {
            Column {
                TopAppBar(title = { Text("Administração · R1") }, navigationIcon = {
                    IconButton(onClick = aoVoltar) { Icon(Icons.Filled.Close, contentDescription = "Voltar") }
                })
                ScrollableTabRow(selectedTabIndex = aba) { abas.forEachIndexed { i, r -> Tab(selected = aba == i, onClick = { aba = i }, text = { Text(r) }) } }
            }
        }
    ) { espaco ->
        Box(Modifier.padding(espaco).fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Indexes here follow the order of abas. Else catches 6, "Rede", so a tab added to the
            // list without its own branch would open the network tab.
            when (aba) {
                0 -> AbaPlano(vm)
                1 -> AbaRestaurante(vm)
                2 -> AbaCardapio(vm)
                3 -> AbaMesas(vm)
                4 -> AbaEquipe(vm)
                5 -> AbaImpressoras(vm)
                else -> AbaRede(vm)
            }
        }
    }
}
