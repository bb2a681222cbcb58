package ai.seven.setmesa.dados

/** Cargos possíveis de um funcionário. */
enum class Cargo { GARCOM, CAIXA, GERENTE }
