package ai.seven.setmesa.dados

// Status da comanda.
enum class StatusComanda { ABERTA, AGUARDANDO_RETIRADA, FECHADA, CANCELADA }
