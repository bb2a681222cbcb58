package ai.seven.setmesa.ui

import ai.seven.setmesa.ui.telas.TelaAdmin
import ai.seven.setmesa.ui.telas.TelaBalcao
import ai.seven.setmesa.ui.telas.TelaCaixa
import ai.seven.setmesa.ui.telas.TelaComanda
import ai.seven.setmesa.ui.telas.TelaConta
import ai.seven.setmesa.ui.telas.TelaFila
import ai.seven.setmesa.ui.telas.TelaLogin
import ai.seven.setmesa.ui.telas.TelaPreparo
import ai.seven.setmesa.ui.telas.TelaSalao

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

@Composable
fun Navegacao(vm: AppViewModel, modifier: Modifier = Modifier) {
    val nav = rememberNavController()
    NavHost(navController = nav, startDestination = "login", modifier = modifier) {
        composable("login") {
            // Login is popped inclusively, so Back from the hall leaves the app instead of
            // returning to the login form.
            TelaLogin(vm, onEntrar = {
                nav.navigate("salao") { popUpTo("login") { inclusive = true } }
            })
        }
        composable("salao") {
            // The logout callbacks here and on the three sibling screens call vm.sair() before
            // navigating, so login appears only after the session state is cleared. popUpTo(0) is
            // meant to drop every screen beneath it.
            TelaSalao(
                vm,
                onAbrirComanda = { nav.navigate("comanda") },
                onAbrirCaixa = { nav.navigate("caixa") },
                onAbrirAdmin = { nav.navigate("admin") },
                onAbrirBalcao = { nav.navigate("balcao") },
                onAbrirPreparo = { nav.navigate("preparo") },
                onAbrirFila = { nav.navigate("fila") },
                onSair = { vm.sair(); nav.navigate("login") { popUpTo(0) } },
            )
        }
        composable("balcao") {
            // Going "home" pops up to the existing hall entry inclusively and pushes a new one.
            // The stack ends with a single hall, not a growing chain of hall, counter, hall.
            TelaBalcao(
                vm,
                onConcluir = { nav.navigate("salao") { popUpTo("salao") { inclusive = true } } },
                onIrParaPreparo = { nav.navigate("preparo") },
                onIrParaFila = { nav.navigate("fila") },
                onSair = { vm.sair(); nav.navigate("login") { popUpTo(0) } },
            )
        }
        composable("preparo") {
            TelaPreparo(
                vm,
                onMinhasMesas = { nav.navigate("salao") { popUpTo("salao") { inclusive = true } } },
                onIrParaBalcao = { nav.navigate("balcao") },
                onIrParaFila = { nav.navigate("fila") },
                onSair = { vm.sair(); nav.navigate("login") { popUpTo(0) } },
            )
        }
        composable("fila") {
            TelaFila(
                vm,
                onMinhasMesas = { nav.navigate("salao") { popUpTo("salao") { inclusive = true } } },
                onIrParaBalcao = { nav.navigate("balcao") },
                onIrParaPreparo = { nav.navigate("preparo") },
                onSair = { vm.sair(); nav.navigate("login") { popUpTo(0) } },
            )
        }
        composable("comanda") {
            TelaComanda(
                vm,
                onVoltar = { nav.popBackStack() },
                onIrParaConta = { nav.navigate("conta") },
            )
        }
        composable("conta") {
            TelaConta(
                vm,
                onVoltar = { nav.popBackStack() },
                onFecharMesa = { nav.navigate("salao") { popUpTo("salao") { inclusive = true } } },
            )
        }
        composable("caixa") {
            // Opening a table from the cashier ends the session and goes back through login. It
            // does not open the order screen.
            TelaCaixa(
                vm,
                onVoltar = { nav.popBackStack() },
                onAbrirMesa = { vm.sair(); nav.navigate("login") { popUpTo(0) } },
                onAbrirConta = { nav.navigate("conta") },
            )
        }
        composable("admin") {
            TelaAdmin(vm, onVoltar = { nav.popBackStack() })
        }
    }
}
