package ai.seven.setmesa

import ai.seven.setmesa.impressao.ImpressoraBluetooth
import ai.seven.setmesa.ui.AppViewModel
import ai.seven.setmesa.ui.Navegacao
import ai.seven.setmesa.ui.tema.TemaSetMesa
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel

class MainActivity : ComponentActivity() {

    // Permissões de Bluetooth para imprimir. Pedimos no início; o
    // callback não faz nada com o resultado.
    private val pedirPermissoes = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { /* ignorado de propósito */ }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asking only when a permission is missing avoids showing the system dialog on every
        // onCreate. The UI is set up either way, so the app opens whether or not permission is
        // granted.
        if (!ImpressoraBluetooth.temPermissao(this)) {
            pedirPermissoes.launch(ImpressoraBluetooth.permissoesNecessarias())
        }
        setContent {
            val vm: AppViewModel = viewModel()
            val estabelecimento by vm.estabelecimento.collectAsState()
            val aviso by vm.aviso.collectAsState()
            // A cor escolhida pelo restaurante vale na hora em que é salva.
            TemaSetMesa(corEscolhida = estabelecimento.corPersonalizada) {
                Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                    Navegacao(vm)
                    // Os avisos de vm.avisar(...) aparecem por cima de qualquer tela; "OK" marca
                    // como lido.
                    aviso?.let { texto ->
                        AlertDialog(
                            onDismissRequest = { vm.avisoLido() },
                            confirmButton = { TextButton(onClick = { vm.avisoLido() }) { Text("OK") } },
                            text = { Text(texto) },
                        )
                    }
                }
            }
        }
    }
}
