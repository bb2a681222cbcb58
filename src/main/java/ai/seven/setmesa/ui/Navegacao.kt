/*
 * Builds the app's screen graph with Navigation Compose, starting at login. One remembered
 * NavController routes between screens that all share the passed-in AppViewModel. Each screen gets
 * only lambdas for the moves it may make, so none of them holds the controller itself. Returning
 * to the tables screen pops the existing tables entry and everything above it, so only one copy
 * stays on the stack. Logging out calls vm.sair() first and then goes to login.
 */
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
    NavHost(navController = nav, startDestination = Rotas.LOGIN, modifier = modifier) {
        composable(Rotas.LOGIN) {
            TelaLogin(vm, aoEntrar = {
                nav.navigate(Rotas.SALAO) { popUpTo(Rotas.LOGIN) { inclusive = true } }
            })
        }
        composable(Rotas.SALAO) {
            TelaSalao(
                vm,
                aoAbrirComanda = { nav.navigate(Rotas.COMANDA) },
                aoIrParaCaixa = { nav.navigate(Rotas.CAIXA) },
                aoIrParaAdmin = { nav.navigate(Rotas.ADMIN) },
                aoIrParaBalcao = { nav.navigate(Rotas.BALCAO) },
                aoIrParaPreparo = { nav.navigate(Rotas.PREPARO) },
                aoIrParaFila = { nav.navigate(Rotas.FILA) },
                aoSair = { vm.sair(); nav.navigate(Rotas.LOGIN) { popUpTo(0) } },
            )
        }
        composable(Rotas.BALCAO) {
            TelaBalcao(
                vm,
                aoIrParaMesas = { nav.navigate(Rotas.SALAO) { popUpTo(Rotas.SALAO) { inclusive = true } } },
                aoIrParaPreparo = { nav.navigate(Rotas.PREPARO) },
                aoIrParaFila = { nav.navigate(Rotas.FILA) },
                aoSair = { vm.sair(); nav.navigate(Rotas.LOGIN) { popUpTo(0) } },
            )
        }
        composable(Rotas.PREPARO) {
            TelaPreparo(
                vm,
                aoIrParaMesas = { nav.navigate(Rotas.SALAO) { popUpTo(Rotas.SALAO) { inclusive = true } } },
                aoIrParaBalcao = { nav.navigate(Rotas.BALCAO) },
                aoIrParaFila = { nav.navigate(Rotas.FILA) },
                aoSair = { vm.sair(); nav.navigate(Rotas.LOGIN) { popUpTo(0) } },
            )
        }
        composable(Rotas.FILA) {
            TelaFila(
                vm,
                aoIrParaMesas = { nav.navigate(Rotas.SALAO) { popUpTo(Rotas.SALAO) { inclusive = true } } },
                aoIrParaBalcao = { nav.navigate(Rotas.BALCAO) },
                aoIrParaPreparo = { nav.navigate(Rotas.PREPARO) },
                aoSair = { vm.sair(); nav.navigate(Rotas.LOGIN) { popUpTo(0) } },
            )
        }
        composable(Rotas.COMANDA) {
            TelaComanda(
                vm,
                aoVoltar = { nav.popBackStack() },
                aoIrParaConta = { nav.navigate(Rotas.CONTA) },
            )
        }
        composable(Rotas.CONTA) {
            TelaConta(
                vm,
                aoVoltar = { nav.popBackStack() },
                aoFecharMesa = { nav.navigate(Rotas.SALAO) { popUpTo(Rotas.SALAO) { inclusive = true } } },
            )
        }
        composable(Rotas.CAIXA) {
            // Closing the cash shift ends the session and goes back through login.
            TelaCaixa(
                vm,
                aoVoltar = { nav.popBackStack() },
                aoFecharCaixa = { vm.sair(); nav.navigate(Rotas.LOGIN) { popUpTo(0) } },
                aoAbrirConta = { nav.navigate(Rotas.CONTA) },
            )
        }
        composable(Rotas.ADMIN) {
            TelaAdmin(vm, aoVoltar = { nav.popBackStack() })
        }
    }
}
