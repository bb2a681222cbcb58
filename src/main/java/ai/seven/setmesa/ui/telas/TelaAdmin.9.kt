package ai.seven.setmesa.ui.telas

import ai.seven.setmesa.dados.Cargo

// Short description of what each role is allowed to do.
private fun descricaoCargo(c: Cargo): String = when (c) {
    // No else branch, so each new Cargo value needs its own text here.
    Cargo.CAIXA -> "Atende e recebe pagamentos"
    Cargo.GARCOM -> "Atende mesas e lança pedidos"
    Cargo.GERENTE -> "Autoriza tudo: administração, cancelar pedido e fechar caixa"
}
