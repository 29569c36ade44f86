package com.prisaria.muboClientKit.models
