package ai.seven.setmesa

import ai.seven.setmesa.impressao.ImpressoraBluetooth
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier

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
            TemaSetMesa {
                Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                    AppNavegacao()
                }
            }
        }
    }
}
