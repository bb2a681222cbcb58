package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.Cargo

/**
 * Criação da própria senha: grava a senha, abre ou retoma o turno e, para o
 * gerente sem código de recuperação, gera um e segura a entrada.
 */
internal class CriarPropriaSenhaFluxo(private val vm: AppViewModel) {
    /**
     * Only the length is checked, not whether the characters are digits.
     */
    suspend fun criarPropriaSenhaFluxo(senha: String, funcionarioId: Long, aoEntrar: () -> Unit) {
    if (senha.length < 4) { vm.avisar("A senha precisa ter pelo menos 4 números."); return }
    val f = vm.repo.criarPropriaSenha(funcionarioId, senha)
    // Null means the password was not created, so no shift is opened.
    if (f == null) {
        vm.avisar("Este funcionário já tem senha. Peça ao gerente para liberar uma nova.")
        return
    }
    val turno = vm.repo.abrirOuRetomarTurno(f.id)
    // The session is set before either branch, so every path enters with the open shift.
    vm._sessao.value = EstadoSessao(f, turno)
    // Só o gerente passa pelo código de recuperação.
    if (f.cargo != Cargo.GERENTE) {
        vm.avisar("Senha criada. Ela é só sua — nem o gerente vê.")
        aoEntrar(); return
    }
    // Sem código de recuperação, gera um e segura a entrada até ele ser mostrado.
    if (vm.repo.temCodigoDeRecuperacao()) {
        vm.avisar("Senha criada. Ela é só sua — nem o gerente vê.")
        aoEntrar(); return
    }
    // aoEntrar is stored, not called, so entry waits until the recovery code is shown.
    vm.entradaSegurada = aoEntrar
    vm._codigoRecuperacao.value = vm.repo.gerarCodigoDeRecuperacao()
}
}
