package ai.seven.setmesa.dominio
